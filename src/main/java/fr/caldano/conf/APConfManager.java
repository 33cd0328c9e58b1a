/*
 * Copies the library's stored local configuration into the static APParameters and resolves the
 * app's launcher activity class for the push screens, returning true on success.
 */
package fr.caldano.conf;

import android.content.Context;
import android.content.Intent;

import com.milerix.manager.conf.APLocalConfiguration;

import fr.caldano.APParameters;
import fr.caldano.MileRix;

/**
 * @deprecated
 */
@Deprecated
public class APConfManager {
	public static Boolean loadSavedConfig(Context ctxt) {
		Boolean retour;
		try {
			APLocalConfiguration config = MileRix.getInstance()
					.getLocalConfiguration();


			APParameters.setAppKey(config.getAppKey());
			APParameters.setAppName(config.getAppName());
			APParameters.setAppVersion(config.getAppVersion());
			// the push screens bring the app's launcher activity back to front
			Intent launch = ctxt.getPackageManager().getLaunchIntentForPackage(ctxt.getPackageName());
			// A missing launcher intent leaves the activity null; any exception, such as
			// ClassNotFoundException, returns false but keeps the values already set above.
			APParameters.setMyActivity(launch != null ? Class.forName(launch.getComponent().getClassName()) : null);
			APParameters.setNotificationIcon(config.getPushIcon());
			APParameters.setSenderId(config.getGoogleProjectID());
			retour = true;

		} catch (Exception e) {
			e.printStackTrace();
			retour = false;
		}

		return retour;
	}
}
