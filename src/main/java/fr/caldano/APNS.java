/*
 * Sends the push registration ID stored in APParameters to the server through the library's
 * APPushManager.
 */
package fr.caldano;

import android.content.Context;

import com.milerix.manager.push.APPushManager;

/**
 * @deprecated
 */
@Deprecated
public class APNS {

	public static void sendDeviceInformations(Context ctxt) {

		APPushManager
				.sendRegistrationToServer(APParameters.registrationID);

	}
}
