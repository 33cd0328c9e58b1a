/*
 * Registers the device for GCM push, reports the token to the server, turns received push intents
 * into system notifications and handles taps and dismissals on them. processPush is the entry
 * point for incoming pushes. It lets the application intercept, tracks receipt, then parses a v4
 * push (idPush extra, JSON aps) or a v3 push ("##"-split message) into an APPushBean. showPush
 * serializes that bean into pending intents for APPushActionsService. processPushActions handles
 * those intents, either showing a dialog on the current activity or launching an activity that
 * carries the payload for showDialogOnStart. prepareAndShowDialog records each shown id in
 * preferences, so a dialog appears once per id, except id -1.
 */
package com.milerix.manager.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.milerix.MileRix;
import com.milerix.MileRixApplication;
import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.device.APDeviceManager;
import com.milerix.manager.device.bean.APDevice;
import com.milerix.manager.push.bean.APPushApsBean;
import com.milerix.manager.push.bean.APPushBean;
import com.milerix.manager.push.services.APPushActionsService;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APBadgeUtils;
import com.milerix.util.APLangUtils;
import com.milerix.util.APLog;
import com.milerix.util.APNotificationsUtils;
import com.milerix.util.APPrefUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class APPushManager extends MileRixModuleManagerBase {

	public final static void start(final int delay) {
		// delay is in seconds and scaled to milliseconds; the Handler needs a Looper on the
		// calling thread.
		new Handler().postDelayed(new Runnable() {
			  @Override
			  public void run() {
				APLog.printAPLog(APLog.Type.WARN, APPushManager.class, "STARTED AFTER DELAY (in seconds): " + delay);
   				runManager();
			  }
			}, delay * 1000); 
	}
	

	protected static void runManager() {	
			// GCM checks and registration run on a new thread; any exception, including a failed
			// device or manifest check, is logged and ends the flow.
			new Thread(new Runnable() { @Override public void run() {
		    	try {
		    		GCMRegistrar.checkDevice(getContext());
		    		GCMRegistrar.checkManifest(getContext());
		    		
		    		String regId = GCMRegistrar.getRegistrationId(getContext());
		    		APLog.printAPLog(APPushManager.class, "regId > "+regId);
		    		// An empty id means no registration is stored, so one is requested with the
		    		// configured project id; otherwise the stored id is reported again through
		    		// sendRegistrationToServer.
		    		if (regId .equals("")) {
		    			GCMRegistrar.register(getContext(), getLocalConfiguration().getGoogleProjectID());
		    		} 
		    		else {
		    			sendRegistrationToServer(regId);
		    		}
		    	}
		    	catch (Exception e) {
		    		APLog.printError(APPushManager.class, e);
		    	}
		    }}).start();
		}
    
    
	/**
	 * Returns an empty string when no local configuration is loaded.
	 */
	public static String getGoogleProjectID() {
		APLocalConfiguration c = getLocalConfiguration();
		if(c == null) return "";
		return c.getGoogleProjectID();
	}
	 
	 
	public static void sendRegistrationToServer(String token) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();	 
		APDevice device = APDevice.getCurrent(getContext());
		ObjectMapper mapper = new ObjectMapper();
	    try {
	    		// A null or empty token turns push off with display level 0 instead of setting a
	    		// token.
	    		if (token!=null && token.length()>0) {
	    			device.getPush().setToken(token);
	    		}
        		else {
        			device.getPush().setEnabled(false);
        			device.getPush().setDisplayLevel(0);
        		}

	    		boolean notifsAccepted = APNotificationsUtils.isNotificationEnabled(getContext());
	    		
	    		// Notifications blocked at system level also turn push off, even when a token was
	    		// set.
	    		if (!notifsAccepted) {
	    			device.getPush().setEnabled(false);
        			device.getPush().setDisplayLevel(0);
	    		}
	    		
	    		// Only the push part of the device is serialized, under the key "push"; if
	    		// serialization fails the PATCH still goes out with no push entry.
	    		String jsonDevice = mapper.writeValueAsString(device.getPush());
	    		
				params.put("push", jsonDevice);
		} catch (JsonProcessingException e) {
			APLog.printError(APPushManager.class, e);
		}
	    APDeviceManager.sendDeviceInformations(APWSManager.HttpMethod.PATCH, params); 
	}
	
	
	
	/**
	 * Stores the constant name, not the lowercase string, because setNotificationOptions compares
	 * against name().
	 */
	public static void changeNotificationOption(Context ctxt , APNotificationType typeNotif, String sonNotif ) {
		APPrefUtils.writeString("appush_typeNotif", typeNotif.name());
		APPrefUtils.writeString("appush_sonNotif", sonNotif);
	}
	
	
	/**
	 * Posts a push statistic: idPush plus an action such as open, appopen, openappopen or urload,
	 * with type=push in the query string.
	 */
	public static void sendTrackPush(Context ctx, String type, int idPush) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    	    
    	APWSStringRequest wsRequest = new APWSStringRequest(APWSManager.HttpMethod.POST, "/v4/sdk/stat/");
    	wsRequest.addGetParam("type", "push");
    	wsRequest.addPostParam("idpush", String.valueOf(idPush));
    	wsRequest.addPostParam("action", type);
    	wsRequest.setIsSdkRequest(true);
    	APWSManager.doRequest(wsRequest); 
	}

	/**
	 * Préparer et afficher la boîte de dialogue d'un push
	 * @param payload Le push sérialisé en JSON
	 */
	private static void prepareAndShowDialog(String payload) {
		
		final APPushBean mPush;
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			mPush = mapper.readValue(payload, APPushBean.class);
		} catch (IOException e) {
			APLog.printError(APPushManager.class, e);
			return;
		}
		
		// Id -1 marks a v3 push, which is shown every time; any other id is shown once, since its
		// PREFS_PUSH_OPENED_ flag is written after the dialog appears.
		if(mPush.getIdPush() == -1 || !APPrefUtils.readBoolean("PREFS_PUSH_OPENED_" + mPush.getIdPush(), false)) {

			final String pushUrl = mPush.getUrl();
			final String message = mPush.getAps().getAlert();
			
			// "open" is tracked for every dialog shown here, and "openappopen" is tracked as well
			// when an activity is available.
			sendTrackPush(getContext(), "open", mPush.getIdPush());
			
			if (getActivity() != null){
				sendTrackPush(getContext(), "openappopen", mPush.getIdPush());
			}

			// The builder needs a current activity; the callers shown here check getActivity
			// before reaching this point.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getContext().getString(getContext().getApplicationInfo().labelRes));
			builder.setMessage(message);
			builder.setNegativeButton(APLangUtils.getInstance().getString(getContext(), APLangUtils.TextKey.CLOSE), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			final int idPush = mPush.getIdPush();
			Uri uri = null;
			// The link button is added only for a non-empty URL; clicking it tracks urload and
			// opens the URL in a viewer.
			if(pushUrl != null && pushUrl.length()>0) {
				uri = Uri.parse(pushUrl);
				if(uri != null) {
					final Uri uril = uri;
					builder.setNeutralButton(APLangUtils.getInstance().getString(getContext(), APLangUtils.TextKey.OPEN_LINK), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							sendTrackPush(getContext(), "urload", idPush);
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, uril);
							getActivity().startActivity(browserIntent);
						}
					});
				}
			}

			AlertDialog dialogAlert = builder.create();
			dialogAlert.show();
			APPrefUtils.writeBoolean("PREFS_PUSH_OPENED_" + mPush.getIdPush(), true);
		}
	}
	
	
	/**
	 * Returns the package's launch intent, which is null when the app declares no launcher
	 * activity.
	 */
	public static Intent getMainActivityIntent() {
		String pkgName = getContext().getPackageName();
		Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
		return intent;
	}
	


	/**
	 * appopen is tracked only when an activity is available when the push is received.
	 */
	public static void checkAppOpen(int idPush) {
		if(getActivity() == null) {
			APLog.printAPLog(APPushManager.class ,"receive push app not open or in the foreground");

		}
		else {
			APLog.printAPLog(APPushManager.class ,"receive push app open");
			sendTrackPush(getContext(), "appopen", idPush);
		}

	}
	
	public static void processPush(Context ctx, Intent intent) {
		// Réinitialise le module si nécessaire
		MileRix.getInstance().reinitIfNeeded((Application) ctx.getApplicationContext());

		// The application subclass may intercept the push; when it returns true nothing is
		// displayed here, but receipt is still tracked below.
		boolean intercepted = false;

		if(ctx != null && ctx.getApplicationContext() instanceof MileRixApplication) {
			intercepted = ((MileRixApplication) ctx.getApplicationContext()).onPushReceived(ctx, intent);
		}
		// idPush arrives as a string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if(intent.hasExtra("idPush")) {
			checkAppOpen(Integer.valueOf(intent.getStringExtra("idPush")));
		}
		
		if(!intercepted) {
			// The presence of idPush selects the v4 format; without it the message is read in the
			// v3 format.
			if(intent.hasExtra("idPush")) showPushV4(ctx, intent);
			else showPushV3(ctx, intent);
		}
	}

	/**
	 * Builds the bean from the message, url and idPush extras plus JSON in aps and, when present,
	 * datas; any parse error is logged and no notification is shown.
	 */
	private static void showPushV4(Context ctx, Intent intent) {	
		APLog.printAPLog(APPushManager.class, "Un push a été reçu !");
		String originalPushMessage = intent.getStringExtra("message");
		APLog.printAPLog(APPushManager.class, " le message brut = "+ originalPushMessage);
		String pushMessage;
		APPushBean mPush = null;
		try {
			mPush = new APPushBean();
			mPush.setMessage(intent.getStringExtra("message"));
			mPush.setUrl(intent.getStringExtra("url"));
			mPush.setIdPush(Integer.valueOf(intent.getStringExtra("idPush")));
			ObjectMapper mapper = new ObjectMapper();
			APPushApsBean aps = mapper.readValue(intent.getStringExtra("aps"), APPushApsBean.class);
			mPush.setAps(aps);
		
			String datas = intent.getStringExtra("datas");
			// An empty JSON array cannot be read as a map, so "[]" is treated as no data.
			if(datas != null && !datas.equals("[]")) {
				HashMap<String, String> map = mapper.readValue(intent.getStringExtra("datas"), new TypeReference<HashMap<String,String>>(){});
				mPush.setDatas(map);
			}
			
		} catch (IOException e) {
			APLog.printError(APPushManager.class, e);
	return;
		}
		pushMessage =mPush.getAps().getAlert();
		
		showPush(ctx, mPush);
	}
	
	private static void showPushV3(Context ctx, Intent intent) {

		String pushMessage, webViewUrl;
		APPushBean mPush = null;
		String test="";

			// The message extra must be present. Example: "Hello##page##x" gives text Hello, URL
			// page and a third part that is not used; with no ## the URL is null.
			String[] tab = intent.getStringExtra("message").split("##");
			// On récupère l'ensemble du message envoyé par le serveur Push
			pushMessage = tab[0]; // On récupère le message en lui-même
			webViewUrl = tab.length > 1 ? tab[1] : null; // On récupère l'url
			test = tab.length > 2 ? tab[2] : "";
			mPush = new APPushBean();
			mPush.setMessage(pushMessage);
			mPush.setUrl(webViewUrl);
			// v3 pushes carry no id, so -1 is used; this also makes all v3 notifications share one
			// notification id and one tap PendingIntent.
			mPush.setIdPush(-1);
			ObjectMapper mapper = new ObjectMapper();
			APPushApsBean aps = new APPushApsBean();
			aps.setAlert(pushMessage);
			mPush.setAps(aps);
		
		
		showPush(ctx, mPush);
	}

	
	
	private static void showPush(Context ctx, APPushBean mPush) {
		ObjectMapper mapper = new ObjectMapper();
		String payload = null;
		try {
			// If serialization fails the payload stays null and the tap intent carries no usable
			// payload.
			payload = mapper.writeValueAsString(mPush);
		} 
		catch (Exception e) {	
		}
		
		
		String contentTitle = ctx.getString(ctx.getApplicationInfo().labelRes);
		
		int smallIconId = getLocalConfiguration().getPushIcon();
		
		// Let's create our notif!
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getContext());
		NotificationCompat.Builder notif = new NotificationCompat.Builder(getContext());

		notif.setSmallIcon(smallIconId)
		.setContentTitle(contentTitle)
		.setContentText(mPush.getAps().getAlert());
		
		
		// A color is applied only when enabled and non-zero, with zero treated as unset.
		if (getLocalConfiguration().isDisplayPushBackgroundColor() && getLocalConfiguration().getPushBackgroundColor() != 0) {
			notif.setColor(getLocalConfiguration().getPushBackgroundColor());
		}
	
		// Penchant du clic sur la notif
		
		getMainActivityIntent().putExtra("EXTRA_PUSH_PAYLOAD", payload);
	    Intent intent = new Intent(getContext(), APPushActionsService.class);
    	intent.putExtra("EXTRA_PUSH_PAYLOAD", payload);
    	
    	// The push id is the request code, so each push gets its own PendingIntent;
    	// FLAG_UPDATE_CURRENT refreshes the extras when the same id arrives again.
    	PendingIntent pIntent = PendingIntent.getService(ctx, mPush.getIdPush(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	notif.setContentIntent(pIntent);
		
		// Penchant du clic sur dismiss de la notif
    	
		Intent intent2 = new Intent(getContext(), APPushActionsService.class);
    	intent.putExtra("EXTRA_PUSH_PAYLOAD", payload);
    	intent2.putExtra("EXTRA_PUSH_CANCELED", true);
    
    	// The delete intent's request code is the hash of the id followed by "cancel", e.g.
    	// "42cancel" for id 42, so it differs from the tap intent's code.
    	PendingIntent pIntent2 = PendingIntent.getService(ctx, new String(mPush.getIdPush()+"cancel").hashCode(), intent2, 0);
    	notif.setDeleteIntent(pIntent2);
    	
    	
    	// Options are applied last before the notification is posted under the push id, so a later
    	// push with the same id replaces the earlier one.
    	setNotificationOptions(ctx, notif);
    		
    	// Fin du penchant clic sur notif
		
		notificationManager.notify(mPush.getIdPush(), notif.build());
    	
		// The badge added here is removed on dismissal in processPushActions and cleared in
		// showDialogOnStart.
		if(getLocalConfiguration().isBadgeShowed()) {
			APBadgeUtils.addOneBadge(ctx.getApplicationContext());
		}
		
	}

	private static void setNotificationOptions(Context ctx, NotificationCompat.Builder notif) {
		// With nothing stored the mode defaults to SOUNDVIBRATE; a stored value that matches no
		// constant name leaves only auto-cancel and the lights.
		String typeNotif = APPrefUtils.readString("appush_typeNotif", APNotificationType.SOUNDVIBRATE.name());
		String sonNotif = APPrefUtils.readString("appush_sonNotif", null);
		
		notif.setAutoCancel(true);
		// Green light, 300 ms on and 1000 ms off.
		notif.setLights(Color.GREEN, 300, 1000);
		
		if (APNotificationType.SOUNDVIBRATE.name().equals(typeNotif)){
			// The pattern waits 200 ms, vibrates 300 ms, waits 400 ms, then vibrates 500 ms.
			notif.setVibrate(new long[] {200, 300, 400, 500});
			
			if(sonNotif != null) {
				// sonNotif names a raw resource of the app; without one the system default sound
				// is used.
				Uri sound = Uri.parse("android.resource://"+ ctx.getPackageName() +"/raw/"+ sonNotif);
				notif.setSound(sound);
			}
			else {
				notif.setDefaults(Notification.DEFAULT_SOUND);
			}
			
			APLog.printAPLog(APPushManager.class, "NOTIF TYPE = Son + Vibreur");
		}
		else if (APNotificationType.VIBRATE.name().equals(typeNotif)){
			notif.setVibrate(new long[] {200, 300, 400, 500});	
			APLog.printAPLog(APPushManager.class, "NOTIF TYPE = Vibreur");
		}
		else if (APNotificationType.SOUND.name().equals(typeNotif)){
			
			if(sonNotif != null) {
				Uri sound = Uri.parse("android.resource://"+ ctx.getPackageName() +"/raw/"+ sonNotif);
				notif.setSound(sound);
			}
			else {
				notif.setDefaults(Notification.DEFAULT_SOUND);
			}
			APLog.printAPLog(APPushManager.class, "NOTIF TYPE = Son");
		}
		else if (APNotificationType.SILENCE.name().equals(typeNotif)){
			APLog.printAPLog(APPushManager.class, "NOTIF TYPE = Silencieux");	
		}
	}
	
	
	
	/**
	 * Returns true when the intent is a dismissal or a tap carrying a payload, and false when it
	 * carries neither, so the caller can tell whether it was a push action.
	 */
	@SuppressWarnings("deprecation")
	public static boolean processPushActions(final Intent intent) {
		if(intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_PUSH_CANCELED") && intent.getExtras().getBoolean("EXTRA_PUSH_CANCELED")) {
			// Cas du clic sur "dismiss" de la notif
			if(getLocalConfiguration().isBadgeShowed()) {
				// Dismissal undoes the badge increment made in showPush.
				APBadgeUtils.removeOneBadge(getContext());
			}
			Log.d("PUSH", "cancel");
			return true;
		}
		else if(intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_PUSH_PAYLOAD")) {
			// Cas du clic sur la notif	
			if(getActivity() != null) {
				// With an activity available the dialog is built on its UI thread; otherwise an
				// activity is launched with the payload for showDialogOnStart.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						prepareAndShowDialog(intent.getExtras().getString("EXTRA_PUSH_PAYLOAD"));
					}
				});
				Log.d("PUSH", "prepareandshow");
			}
			
			else {
				Log.d("PUSH", "activity");
				Intent i = new Intent();
				i.setPackage(getContext().getPackageName());
				PackageManager pm = getContext().getPackageManager();
				// The query matches this package's activities; after sorting by display name the
				// first one is started.
				List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, 0); 
				Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
				if (resolveInfos.size() > 0) {
					ResolveInfo launchable = resolveInfos.get(0);
					ActivityInfo activity = launchable.activityInfo;
					ComponentName name = new ComponentName(activity.applicationInfo.packageName,
							activity.name);
					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
					// NEW_TASK is required when starting an activity from a non-activity context.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mainIntent.setComponent(name);
					
					// All extras, including EXTRA_PUSH_PAYLOAD, are copied so the launched
					// activity's intent carries the payload.
					mainIntent.putExtras(intent.getExtras());
					getContext().startActivity(mainIntent);
				}
			}

			return true;
		}
		
		return false;
	}
	
	/**
	 * Clears the badge, then on the UI thread shows the dialog for a payload left on the current
	 * activity's intent. It removes that extra so the same intent does not show the dialog again,
	 * and it logs any errors.
	 */
	public final static void showDialogOnStart() {
		try {
			if(getLocalConfiguration().isBadgeShowed()) {
				APBadgeUtils.clearBadge(getContext());
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
					Activity a = getActivity();
					if(a != null && a.getIntent().getExtras() != null && a.getIntent().getExtras().containsKey("EXTRA_PUSH_PAYLOAD")) {
						prepareAndShowDialog(a.getIntent().getExtras().getString("EXTRA_PUSH_PAYLOAD"));
						a.getIntent().removeExtra("EXTRA_PUSH_PAYLOAD");
					}}
					catch(Exception e) {
						APLog.printError(APPushManager.class, e);
					}
				}
				
			});
			
		}
		catch(Exception e) {
			APLog.printError(APPushManager.class, e);
		}
	}


}
