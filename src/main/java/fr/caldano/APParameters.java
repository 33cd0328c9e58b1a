/*
 * Holds process-wide static settings for push handling and tracking: app identity, sender ID,
 * notification icon, the activity to reopen from a push, and the current registration ID.
 * APConfManager.loadSavedConfig fills most of these from the local configuration, and the push
 * screens then read them back, so the values are only as current as the last load. The tracking
 * action constants name the events passed to sendTrackPush.
 */
package fr.caldano;

import com.milerix.util.APBase64;

/**
 * @deprecated
 */
@Deprecated
public class APParameters {

	// infos utiles aux WS
	private static String appKey = ""; // cle de l'application
	private static String appName = ""; // Nom de l'application
	private static String appVersion = ""; // Version de l'application
	private static String senderId = ""; // Id projet Google
	private static int notificationIcon;// Id de l'icone de la notification
	private static Class myActivity;// Activite a ouvrir au clic sur une push

	private static String deviceUID = "MTIzNDU2";// UDID de l'appareil
	
	/**
	 * Starts as "none" until assigned; APNS sends whatever value it holds at call time.
	 */
	public static String registrationID = "none";

	public static final String ACTION_PUSH_OPEN = "trackpushopen";
	public static final String ACTION_PUSH_APPOPEN = "trackpushappopen";
	public static final String ACTION_PUSH_URLOAD = "trackpushurlload";
	public static final String ACTION_PUSH_OPENAPPOPEN = "trackpushopenappopen";

	public enum NotificationType {
		// {normal,speciale},{silence,avecson}
		VIBRATE("vibrate"), SOUND("sound"), SOUNDVIBRATE("vibratesound"), SILENCE(
				"silence");

		private final String type;

		private NotificationType(String value) {
			type = value;
		}

		@Override
		public String toString() {
			return type;
		}

		/**
		 * Matches against the lowercase value string, so SOUNDVIBRATE equals "vibratesound" but
		 * not "SOUNDVIBRATE"; null gives false.
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : type.equals(otherName);
		}

	};

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		// Stores the Base64-encoded form, so getAppKey returns the encoded key rather than the
		// argument.
		APParameters.appKey = APBase64.encodeStrtoStr(appKey);
	}

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String appName) {
		APParameters.appName = appName;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String appVersion) {
		APParameters.appVersion = appVersion;
	}

	public static String getSenderId() {
		return senderId;
	}

	public static void setSenderId(String senderId) {
		APParameters.senderId = senderId;
	}

	public static int getNotificationIcon() {
		return notificationIcon;
	}

	public static void setNotificationIcon(int notificationIcon) {
		APParameters.notificationIcon = notificationIcon;
	}

	public static String getDeviceUID() {
		return deviceUID;
	}

	public static void setDeviceUID(String deviceUID) {
		APParameters.deviceUID = deviceUID;
	}

	public static Class getMyActivity() {
		return myActivity;
	}

	public static void setMyActivity(Class myActivity) {
		APParameters.myActivity = myActivity;
	}

}
