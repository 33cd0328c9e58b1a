/*
 * Downloads a frequency list as XML on a background thread and pins each entry on a map. onCreate
 * sets up the map, the back button, the SAX handler and the parser factory, then starts
 * FeedDownloader. FeedDownloader calls getFeeds and then signals feedRefreshDone. That handler
 * reads the static list, turns each "latitude;longitude" string into a marker titled with the
 * frequency, and centres the camera on the first one.
 */
package fendenix.laradioplus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import fendenix.laradioplus.data.Frequence;
import fendenix.laradioplus.data.FrequenceHandler;
import fendenix.laradioplus.data.Radio;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FrequenceActivity extends FragmentActivity implements
		View.OnClickListener {
	protected static final Context context = null;
	private Button buttonback;
	public DefaultHandler handler;
	public SAXParserFactory fabrique;
	public Thread refreshThread;
	private GoogleMap map;
	private Double Latitude;
	private Double Longitude;
	public static List<Frequence> list;
	public Drawable drawable;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frequenceactivity);

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).getMap();

		if (map != null) {
			map.setMyLocationEnabled(true);
		}

		buttonback = (Button) findViewById(R.id.buttonretour);
		buttonback.setOnClickListener(this);

		// getFeeds reads both handler and fabrique on the download thread, so they must be set
		// before the thread starts.
		handler = new FrequenceHandler();
		fabrique = SAXParserFactory.newInstance();
		
		refreshThread = new Thread(new FeedDownloader());
		refreshThread.start();

	}
	
	
	/**
	 * Downloads and parses the frequency list
	 * 
	 */
	private class FeedDownloader implements Runnable {

		public void run() {
			list = getFeeds();
			// Runs on the download thread; the message is handled on the handler's looper, where
			// the map can be updated.
			feedRefreshDone.sendEmptyMessage(0);
		}

	}

	

	private Handler feedRefreshDone = new Handler() {

		public void handleMessage(Message msg) {
			boolean isfirstrefresh = false;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Each gps value must hold two decimal numbers split by ';', e.g. "45.5;-1.25"
					// gives latitude 45.5 and longitude -1.25.
					String[] separated = list.get(i).getGps().split(";");
					Latitude = Double.parseDouble(separated[0]);
					Longitude = Double.parseDouble(separated[1]);

					if (map != null) {

						map.addMarker(new MarkerOptions().position(new LatLng(Latitude, Longitude))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))

								.title(list.get(i).getFrequence())
								.snippet(list.get(i).getDepartement()));
						// Only the first marker moves the camera, which then zooms to level 7.
						if (isfirstrefresh == false) {
							
							map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Latitude, Longitude)));
							map.animateCamera(CameraUpdateFactory.zoomTo(7));	
						
							isfirstrefresh = true;
						}
						

					}

				}

			}

		}

	};

	/**
	 * Converts degrees to microdegree ints, truncating toward zero, so 1.5 becomes 1500000.
	 */
	public static GeoPoint calculateGeoPoint(double latitude, double longitude) {
		Double latE6 = latitude * 1E6;
		Double lngE6 = longitude * 1E6;
		return new GeoPoint(latE6.intValue(), lngE6.intValue());
	}
		
	/**
	 * fonction pour recup les frequences
	 * 
	 */
	public List<Frequence> getFeeds() {
		// Reset so that any failure below returns null, which the handler treats as no markers.
		list = null;
		SAXParser parseur = null;
		try {
			parseur = fabrique.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		URL url = null;
		try {
			url = new URL(Radio.freq);

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		InputStream input = null;
		try {

			input = url.openStream();
			if (input != null) {
				parseur.parse(input, handler);
				// The results come from the shared FrequenceHandler that the parser just filled.
				list = ((FrequenceHandler) handler).getResults();
			} else {
				Log.e("erreur android", "null");
			}

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Errors on close are ignored, so they do not replace the parse result.
				if (input != null) input.close();
			} catch (IOException e) {
			}
		}
		return list;
	}

	public void onClick(View v) {
		if (v == buttonback) {
			finish();

		}

	}

}
