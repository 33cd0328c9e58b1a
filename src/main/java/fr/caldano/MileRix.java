/*
 * Legacy entry point that an app's main activity drives through its lifecycle. onCreate reads the
 * @APConfiguration annotation on the activity class, builds a local configuration and hands it to
 * com.milerix.MileRix. On devices below API 14, onRestart and onStop forward lifecycle events to
 * it, and the other methods delegate to it. onCreate must run first, since it sets the preference
 * file name and the activity the other callbacks use.
 */
package fr.caldano;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;

import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.conf.bean.APOnlineConfiguration;

import fr.caldano.conf.APConfiguration;
import fr.caldano.wsmanager.APBaseUrl;

import java.util.Map;

/**
 * @deprecated
 */
@Deprecated
public class MileRix {

	/**
	 * onCreate rewrites this to the package name plus "milerix.pref" with no separator, so
	 * "com.example.app" gives "com.example.appmilerix.pref"; reads made before that use the bare
	 * name.
	 */
	public static String APPREF = "milerix.pref"; // Fichier de config
	// (oubli de la version, de l'appkey etc...)
	private Activity mActivity;

	private static MileRix instance = null;

	private MileRix() {

	}

	public static MileRix getInstance() {
		if (instance == null) {
			instance = new MileRix();
		}
		return instance;
	}

	public void onCreate(Activity mainActivity) {
		APPREF = mainActivity.getPackageName() + "milerix.pref";
		mActivity = mainActivity;
		Application mApp = mainActivity.getApplication();

		// Config Annotations
		APConfiguration confAnotation = mainActivity
				.getClass().getAnnotation(APConfiguration.class);

		// getAnnotation returns null when the class lacks @APConfiguration, so the main activity
		// class must carry it.
		APLocalConfiguration mConf = new APLocalConfiguration(mApp,
				confAnotation.appName(), confAnotation.appkey(),
				confAnotation.projectID(), confAnotation.notificationIcon());
		// Config bac couleur
		if (!new String("").equals(confAnotation
				.notificationBackgroundColor())) {
			// Color.parseColor throws IllegalArgumentException on an unknown color, which turns
			// the background display off; an empty string skips both settings.
			try {
				mConf.setPushBackgroundColor(Color.parseColor(confAnotation
						.notificationBackgroundColor()));
				mConf.setDisplayPushBackgroundColor(true);
			} catch (Exception e) {
				mConf.setDisplayPushBackgroundColor(false);
			}
		}
		com.milerix.MileRix.getInstance().reinitIfNeeded(mApp, mConf);

		// Compatible pre icecream sandwichh
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Application-level lifecycle callbacks exist only from API 14, so older devices get
			// the create event forwarded here.
			com.milerix.MileRix.getInstance().onActivityCreated(
					mainActivity, null);
		}

	}

	public void onRestart() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			com.milerix.MileRix.getInstance().onActivityResumed(mActivity);
		}
	}

	public void onStop() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			com.milerix.MileRix.getInstance().onActivityStopped(mActivity);
		}
	}

	/**
	 * Rerider sur la nouvelle classe APBaseUrl
	 * 
	 * @param wsName
	 * @param mapParameter
	 * @param format
	 *            ignore, le format "json" est toujours utilise
	 */
	public static String getBaseUrl(String wsName,
			Map<String, String> mapParameter, String format) {

		return (APBaseUrl.getBaseUrl(wsName,
				mapParameter, "json"));

	}

	/**
	 * 
	 * Rerider sur la nouvelle classe MileRix
	 * 
	 */
	@Deprecated
	public APLocalConfiguration getLocalConfiguration() {

		return com.milerix.MileRix.getInstance().getLocalConfiguration();

	}

	/**
	 * 
	 * Rerider sur la nouvelle classe MileRix
	 * 
	 */
	@Deprecated
	public APOnlineConfiguration getOnlineConfiguration() {

		return com.milerix.MileRix.getInstance().getOnlineConfiguration();

	}

}
