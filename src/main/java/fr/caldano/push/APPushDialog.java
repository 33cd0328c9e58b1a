/*
 * Activity that shows a received push as an alert, reading message, link and original payload from
 * the preferences file named by MileRix.APPREF. Opening sends a push-open track and, when the
 * saved configuration loads, an app-open track plus the launcher activity to return to. Closing,
 * cancelling and back all go through handleClose. The link button hands over to APPushWebview,
 * which reads the same stored link.
 */
package fr.caldano.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import fr.caldano.APParameters;
import fr.caldano.MileRix;
import fr.caldano.conf.APConfManager;

import java.util.List;

/**
 * @deprecated
 */
@Deprecated
public class APPushDialog extends Activity {

	
	private Class openPushClass; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any content is added; the activity has no layout of its own and shows
		// only the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prepareAndShowNotif();
	}
	
	private void prepareAndShowNotif() {
		SharedPreferences appspanelpref = getSharedPreferences(
				MileRix.APPREF, Context.MODE_PRIVATE);
		String message = appspanelpref.getString("appush_msg", "");
		// "0" is the no-link marker, checked below to decide whether the link button appears.
		String url = appspanelpref.getString("appush_url", "0");
		String originalPush = appspanelpref.getString("appush_original", "");

		// envoi du track d'ouverture de la PUSH
		APPushManager.sendTrackPush(this, APParameters.ACTION_PUSH_OPEN, originalPush);
		// Envoi du track si l'application s'ouvre à partir d'une PUSH
		if (APConfManager.loadSavedConfig(this)) {
			// Stays null if loading fails, in which case closing only finishes this activity.
			openPushClass = APParameters.getMyActivity();
			APPushManager.sendTrackPush(this, APParameters.ACTION_PUSH_OPENAPPOPEN, originalPush);
		}
	     
			
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getApplicationName(this));
		alertDialog.setMessage(message);

	
		// Ajout bouton fermer
		alertDialog.setNegativeButton("Fermer", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				handleClose();

			}
		});
		
		// Ajout bouton "ouvrir lien"
		if (!url.equals("0")) {
			
			alertDialog.setNeutralButton("Ouvrir le lien", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent openPushWebview = new Intent(APPushDialog.this, APPushWebview.class);
					startActivity(openPushWebview);
					finish();
				}
			});	
		}

		// back or a tap outside the alert closes like "Fermer"
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handleClose();
			}
		});

		alertDialog.create().show();
	}

	@Override
	public void onBackPressed() {
		handleClose();
	}
	
	private void handleClose() {
		if (openPushClass != null) {
			Intent myActivity = new Intent(APPushDialog.this,
					openPushClass);
			// REORDER_TO_FRONT brings an existing instance of the launcher activity forward
			// instead of stacking a new one.
			myActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(myActivity);
		}
		finish();
	}

	protected Boolean isActivityRunning(Class activityClass) {
		ActivityManager activityManager = (ActivityManager) getBaseContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		for (ActivityManager.RunningTaskInfo task : tasks) {
			// Compares case-insensitively against each task's base activity only, so an activity
			// deeper in a task is not found.
			if (activityClass.getCanonicalName().equalsIgnoreCase(
					task.baseActivity.getClassName()))
				return true;
		}

		return false;
	}

	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}
}
