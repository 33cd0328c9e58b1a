/*
 * Application subclass that supplies the base class its configuration and installs MultiDex before
 * app code runs. It keeps the current Radio and Stream for the whole app, which fragments read
 * through getApplication. Static helpers turn a background kind and a colour string into a
 * Drawable, and getBackgroundCache lazily creates one image cache shared by the process.
 */
package fendenix.laradioplus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.support.multidex.MultiDex;

import com.milerix.MileRixApplication;
import com.milerix.manager.conf.APLocalConfiguration;

import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.data.Stream;
import fendenix.laradioplus.views.DownloaderImageViewCache;

public class RadioApplication extends MileRixApplication {

	
	@Override
	public APLocalConfiguration getMileRixConfiguration() {
		// Returns a new configuration object on every call, built from credentials, the package
		// name and the launcher icon.
		APLocalConfiguration mAPLocalConfiguration = new APLocalConfiguration(this, "YOUR_MILERIX_LOGIN", "YOUR_MILERIX_PASSWORD", "fendenix.laradioplus", R.drawable.icon72);
		
		return mAPLocalConfiguration;
	}
	public static final String TAG = "fendenix.radio";
	public static final String XML_CONFIG_URL = "http://www.webradio-catalog.example/xml/list-webradios";
	public static final String AD_KEY = "YOUR_AD_UNIT_ID";
	public static final String GOOGLEANALYTICS_KEY = "YOUR_GOOGLE_ANALYTICS_ID";
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
   
	//"texts" background
	public static final String KIND_GRADIENT = "gradient";
	public static final String KIND_SOLID = "solid";
	public static final String KIND_IMAGE = "image";
		
	private Radio radio;
	private Stream stream;
	
	/**
	 * Created on the first call to getBackgroundCache and reused after that.
	 */
	private static DownloaderImageViewCache backgroundCache = null;
	
	public interface AnalyticsLogger {
	    void logAnalytics(String pageTag);
	}
  
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed in attachBaseContext so that secondary dex files are loaded
		// before other application code needs their classes.
		MultiDex.install(this);
	}
	public static DownloaderImageViewCache getBackgroundCache() {
		if (backgroundCache == null) {
			backgroundCache = new DownloaderImageViewCache();
		}
		
		return backgroundCache;
	}
	
	/**
	 * The kind is matched case-insensitively, so ("SOLID", "#FF0000") yields a red PaintDrawable.
	 * A gradient uses the same colour at both ends, while the image kind, unknown kinds or null
	 * input return null. Color.parseColor throws IllegalArgumentException on an unrecognised
	 * colour string.
	 */
	public static Drawable getDrawableFromParams(String kind, String values) {
		Drawable drawable = null;
		if(kind != null && values != null) {
			String mKind = kind.toLowerCase();
			if(RadioApplication.KIND_GRADIENT.equals(mKind)) {
				drawable = getGradientDrawable(values, values);
			} else if(RadioApplication.KIND_SOLID.equals(mKind)) {
				drawable = getSolidDrawable(values);
			} else if(RadioApplication.KIND_IMAGE.equals(mKind)) {

			}
		}
		
		return drawable;
	}
	
	public static Drawable getSolidDrawable(String color) {
		return getSolidDrawable(Color.parseColor(color), 0.0f);
	}

	public static Drawable getSolidDrawable(String color, float radius) {
		return getSolidDrawable(Color.parseColor(color), radius);
	}
	
	public static Drawable getSolidDrawable(int color) {
		return getSolidDrawable(color, 0.0f);
	}

	/**
	 * A radius of 0 or less leaves square corners.
	 */
	public static Drawable getSolidDrawable(int color, float radius) {
		PaintDrawable pd = new PaintDrawable(color);
		if(radius > 0f) pd.setCornerRadius(radius);
		return pd;
	}

	public static Drawable getGradientDrawable(String colorFrom, String colorTo) {
		return getGradientDrawable(Color.parseColor(colorFrom), Color.parseColor(colorTo));
	}

	public static Drawable getGradientDrawable(int colorFrom, int colorTo) {
		// Vertical gradient running from colorFrom at the top to colorTo at the bottom.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorFrom, colorTo });
		return gd;
	}
	
	/**
	 * Null until setRadio is called, so callers check for null.
	 */
	public Radio getRadio() {
		return radio;
	}

	public void setRadio(Radio radio) {
		this.radio = radio;
	}

	public Stream getStream() {
		return stream;
	}

	public void setStream(Stream stream) {
		this.stream = stream;
	}
}
