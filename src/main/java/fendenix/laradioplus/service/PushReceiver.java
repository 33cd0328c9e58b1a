/*
 * Handles C2DM push intents, sorted by action into registration results and incoming messages. A
 * registration ID is stored in the shared APParameters field and sent with device information on a
 * background thread. Errors, unregistration and unknown statuses are only logged. Each incoming
 * message becomes an auto-cancelling notification that opens MainPagerActivity, and a static
 * counter gives each one its own ID.
 */
package fendenix.laradioplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import fendenix.laradioplus.MainPagerActivity;
import fendenix.laradioplus.R;
import fr.caldano.APNS;
import fr.caldano.APParameters;

public class PushReceiver extends BroadcastReceiver {

	private static final boolean DEBUG = false;
	private static final String TAG = "RadioPushReceiver";
	private static final String KEY_REGISTRATION_ID = "push_registration_id";
	private static int notificationId = 0;

	/**
	 * Returns ANDROID_ID unless it is null or equals one fixed rejected value. In that case it
	 * falls back to the telephony device ID with an "IMEI_" prefix, so the two kinds can be told
	 * apart. It returns null when there is no telephony service or the device ID is empty.
	 */
	public static String getAndroidID(Context c) {
		String androidId = null;
		androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (androidId == null || androidId.equals("9774d56d682e549c")) {

			Log.e(TAG, "ANDROID_ID invalide, essai IMEI");

			TelephonyManager tel = (TelephonyManager) c
					.getSystemService(c.TELEPHONY_SERVICE);
			if (tel != null) {

				androidId = tel.getDeviceId();
				if (androidId == null || androidId.equals("")) {

					Log.e(TAG, "Pas de IMEI/ANDROID_ID, push désactivé");
					androidId = null;
				} else
					androidId = "IMEI_" + androidId;
			} else {
				Log.e(TAG, "Erreur interne, push désactivé");
				androidId = null;
			}

		}
		return androidId;
	}

	/**
	 * Intents with any other action are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals(
				"com.google.android.c2dm.intent.RECEIVE")) {
			onMessageReceived(context, intent);
		}
	}

	/**
	 * RECEIVE Event
	 */

	private void onMessageReceived(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// A missing or empty message produces only a log entry and no notification.
		if (message == null || message.equals("")) {
			Log.e(TAG, "Erreur lors de la réception du push (message vide)");
			return;
		}

		Intent notificationIntent = new Intent(context, MainPagerActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		int icon = R.drawable.icon;
		CharSequence tickerText = intent.getStringExtra("message");
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = intent.getStringExtra("message");
		// A unique action per call makes each Intent distinct for PendingIntent matching, so with
		// flags 0 the notification does not reuse a PendingIntent created for an earlier message.
		notificationIntent.setAction("actionstring" + System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// Pre-increment gives the first message ID 1 and each later one a new ID, so notifications
		// stack instead of replacing one another; the static counter restarts at 0 with a new
		// process.
		mNotificationManager.notify(++notificationId, notification);

	}

	/**
	 * REGISTRATION Event
	 */

	private void handleRegistration(Context context, Intent intent) {
		// An error extra takes precedence over unregistration, and a registration ID is acted on
		// only when neither is present.
		String registration = intent.getStringExtra("registration_id");
		String androidId = getAndroidID(context);

		// error was found, log it
		if (intent.getStringExtra("error") != null) {
			Log.e(TAG, context.getPackageName() + " Push" + " : " + "error");
		} else if (intent.getStringExtra("unregistered") != null) {
			Log.e(TAG, context.getPackageName() + " Push" + " : "
					+ "unregistered");
		} else if (registration != null) {
			// The ID is written to the shared static field before sendDeviceInformations runs, and
			// both run off the receiver's thread.
			new Thread() {
				@Override
				public void run() {
					APParameters.registrationID = registration;
					APNS.sendDeviceInformations(context);
				}
			}.start();

		} else {
			// there is an unknown status
			Log.e(TAG, context.getPackageName() + " Push" + " : "
					+ "unknown status");
		}

	}

}
