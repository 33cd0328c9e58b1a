package fr.caldano.push;

import android.content.Context;
import android.content.SharedPreferences;

import fr.caldano.APParameters;
import fr.caldano.MileRix;
import fr.caldano.logs.APLog;

/**
 * @deprecated
 */
@Deprecated
public class APPushManager {

	/**
	 * Changer le comportement des notification. <br>
	 * Le type et le son sont enregistres dans les preferences.
	 * 
	 * @param ctxt
	 * @param typeNotif (silence OU vibrate OU sound OU vibratesound)
	 * 
	 * @param sonNotif
	 *            (nom sans lextension)
	 */
	public static void changeNotificationOption(Context ctxt,
			APParameters.NotificationType typeNotif, String sonNotif) {
		SharedPreferences appspanelpref = ctxt.getSharedPreferences(
				MileRix.APPREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor pushEditor = appspanelpref.edit();
		pushEditor.putString("appush_typeNotif", typeNotif.name());
		pushEditor.putString("appush_sonNotif", sonNotif);
		pushEditor.commit();

	}

	public static int getIdnotification(Context ctxt) {
		SharedPreferences appspanelpref = ctxt.getSharedPreferences(
				MileRix.APPREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor pushEditor = appspanelpref.edit();
		int idNotif = appspanelpref.getInt("appush_idnotif", 0);
		idNotif++;
		pushEditor.putInt("appush_idnotif", idNotif);
		pushEditor.commit();
		APLog.printAPLog(APLog.SDK.PUSH, "idNotif = " + idNotif);
		return idNotif;
	}

	/**
	 * Envoie le track d'une push. <br>
	 * type : <br>
	 * trackpushopen Push ouverte<br>
	 * trackpushurlload Page web chargée<br>
	 * trackpushappopen Appli ouverte<br>
	 * 
	 * @param ctx
	 *            Context
	 * @param typeTrack
	 *            type d'envoi
	 * @param originalPush
	 *            non utilise
	 */
	public static void sendTrackPush(Context ctx, String typeTrack, String originalPush) {
		com.milerix.manager.push.APPushManager.sendTrackPush(ctx, typeTrack, 0);
	}
	
}
