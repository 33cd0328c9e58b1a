/*
 * Runs the push component of the app under Robolectric with the servers that AppStart starts. The
 * class setup serves the configuration file with Push switched on. The tests send GCM broadcasts
 * built by gcm and message, and runStartedServices runs the IntentServices that the receivers
 * start, since Robolectric only records them. The tests then inspect notifications, the badge
 * counter kept in preferences, and the PATCH and stat records on SdkServer. They cover
 * registration, notification options, interception by an application subclass, the tap dialog with
 * its tracking, and a tap while the app is closed.
 */
package com.milerix.manager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;
import com.milerix.NewProcess;
import com.milerix.manager.push.services.APPushActionsService;
import com.milerix.manager.push.services.APPushIntentService;
import com.milerix.manager.ws.APWSManager;
import com.milerix.util.APPrefUtils;

import fendenix.laradioplus.MainPagerActivity;
import fendenix.laradioplus.RadioApplication;
import fr.caldano.APParameters;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppStart;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APPushManagerTest {

	private static final String URL = "http://www.webradio-catalog.example/";

	@BeforeClass
	public static void pushActive() throws Exception {
		AppStart.startServers();
		NewProcess.emptySdkQueue();
		String configuration = new String(Files.readAllBytes(Paths.get("stubs/sdk/configuration.json")), "UTF-8");
		// Only the exact text "Push": {"active": false is replaced; if the file spelled it
		// otherwise, the replace would leave Push inactive.
		SdkServer.answer("configuration", 200, configuration.replace("\"Push\": {\"active\": false", "\"Push\": {\"active\": true"));
	}

	@AfterClass
	public static void pushAsUsual() {
		SdkServer.answer("configuration", 200, null);
	}

	@Test
	public void startRegistersWithGcmAndBothReceiversSendTheToken() throws Exception {
		// Registration with GCM shows up as a started APPushIntentService whose intent carries
		// registration_id. Peeking leaves that intent queued, so runStartedServices can run it
		// afterwards.
		AppStart.waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent registration = shadowOf(app()).peekNextStartedService();
		assertEquals(APPushIntentService.class.getName(), registration.getComponent().getClassName());
		String token = registration.getStringExtra("registration_id");
		// One PATCH carrying the token arrives before the services are run, and running them sends
		// a second one.
		AppStart.waitFor(() -> patches(token) == 1);
		assertEquals(token, APParameters.registrationID);
		runStartedServices();
		AppStart.waitFor(() -> patches(token) == 2);
		assertEquals(2, patches(token));
		assertEquals(token, GCMRegistrar.getRegistrationId(app()));
	}

	@Test
	public void messageShowsNotificationWithChosenOptionAndRaisesBadge() throws Exception {
		// VIBRATE must give a vibration pattern with no sound URI and without the DEFAULT_SOUND
		// bit; the badge rises to 1.
		APPushManager.changeNotificationOption(app(), APNotificationType.VIBRATE, null);
		Notification notification = receive(message(41, "Nouvel épisode"), 41);
		assertEquals("La Radio Plus", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nouvel épisode", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(notification.vibrate != null && notification.sound == null);
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
		assertEquals(1, badge());

		// The same option set through the fr.caldano API applies here too: SOUND with "jingle"
		// gives the raw resource URI in the app package and no vibration.
		fr.caldano.push.APPushManager.changeNotificationOption(app(), APParameters.NotificationType.SOUND, "jingle");
		notification = receive(message(42, "Concert"), 42);
		assertEquals("android.resource://fendenix.laradioplus/raw/jingle", String.valueOf(notification.sound));
		assertNull(notification.vibrate);
		assertEquals(2, badge());

		// An old-form message has no idPush: the text before the first ## is the alert, the
		// notification is found under id -1, and the badge reaches 3.
		assertEquals("Bonjour", receive(gcm("Bonjour##" + URL + "##x"), -1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, badge());
	}

	@Test
	public void eachOldFormPushWithOrWithoutLinkShowsItsOwnDialog() throws Exception {
		// With the main activity launched, tapping each notification shows an alert whose text is
		// the part before ##, with or without a link after it.
		AppStart.launch();
		for (String message : new String[] {"Bonjour", "Salut##" + URL}) {
			receive(gcm(message), -1).contentIntent.send();
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(message.split("##")[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}

	/**
	 * onPushReceived returning true claims the push for the application, which the test below
	 * checks: no notification 43 and a badge of 0.
	 */
	public static class InterceptingApplication extends RadioApplication {
		static final List<Intent> received = new ArrayList<>();

		@Override
		public boolean onPushReceived(Context context, Intent intent) {
			received.add(intent);
			return true;
		}
	}

	@Test
	@Config(application = InterceptingApplication.class)
	public void applicationThatHandlesThePushInterceptsIt() throws Exception {
		receive(message(43, "Pour l'application"), 43);
		assertEquals("43", InterceptingApplication.received.get(0).getStringExtra("idPush"));
		assertNull(shadowOf(notifications()).getNotification(43));
		assertEquals(0, badge());
	}

	@Test
	public void tapShowsDialogWithLinkOnceTrackedAndDismissLowersBadge() throws Exception {
		MainPagerActivity activity = AppStart.launch().get();
		Notification notification = receive(message(44, "Nouvel épisode"), 44);
		// The tap goes through contentIntent, then through the services it starts, and ends in a
		// dialog shown by the launched activity.
		notification.contentIntent.send();
		runStartedServices();
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nouvel épisode", shadowOf(dialog).getMessage());
		Button link = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Open link", link.getText().toString());
		link.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(URL, shadowOf(activity).getNextStartedActivity().getDataString());

		// A second tap of the same notification shows no second dialog, and each tracked action is
		// still counted only once.
		notification.contentIntent.send();
		runStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The four stat actions expected for push 44, each of which tracked must count exactly
		// once.
		List<String> actions = Arrays.asList("appopen", "open", "openappopen", "urload");
		AppStart.waitFor(() -> actions.stream().allMatch(action -> tracked(action, 44) == 1));
		for (String action : actions)
			assertEquals(action, 1, tracked(action, 44));

		assertEquals(1, badge());
		// deleteIntent is what the platform sends when the notification is cleared, and it brings
		// the badge from 1 back to 0.
		notification.deleteIntent.send();
		runStartedServices();
		assertEquals(0, badge());
	}

	@Test
	public void tapWithAppClosedStartsMainActivityThatShowsTheDialogOnStart() throws Exception {
		// The payload is the JSON form, with idPush, url and aps.alert, given straight to
		// APPushActionsService. With no activity running, the service starts MainPagerActivity,
		// and launching that intent shows the dialog and tracks open for push 45.
		Intent tap = new Intent(app(), APPushActionsService.class)
				.putExtra("EXTRA_PUSH_PAYLOAD", "{\"idPush\":45,\"url\":\"" + URL + "\",\"aps\":{\"alert\":\"Ce soir\"}}");
		startService(tap);
		Intent launch = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainPagerActivity.class.getName(), launch.getComponent().getClassName());
		AppStart.launch(launch);
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Ce soir", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		AppStart.waitFor(() -> tracked("open", 45) == 1);
		assertEquals(1, tracked("open", 45));
	}

	@After
	public void cancelRequests() {
		// Cancelling requests and emptying the queue after each test keeps one test's requests out
		// of the records counted by the next test.
		APWSManager.cancelAll();
		NewProcess.emptySdkQueue();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static int badge() {
		return APPrefUtils.readInteger("BADGE_PREF_KEY", 0);
	}

	private static Intent gcm(String message) {
		// Setting the package and category to the app's own package routes the broadcast to the
		// app's GCM receivers; the message extra carries the old-form text.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
				.addCategory(app().getPackageName()).putExtra("message", message);
	}

	/** A GCM message as the push server sends it (the v4 form) */
	private static Intent message(int idPush, String alert) {
		// Adds the idPush, url, aps and datas extras to the old form, with aps holding the alert
		// as JSON.
		return gcm(alert).putExtra("idPush", String.valueOf(idPush)).putExtra("url", URL)
				.putExtra("aps", "{\"alert\":\"" + alert + "\"}").putExtra("datas", "{\"show\":\"7\"}");
	}

	/** Delivers the message to the app's receivers, runs the services they start, and returns the notification */
	private static Notification receive(Intent message, int id) throws Exception {
		// Idling the main looper delivers the broadcast to the receivers before the services that
		// they started are run.
		app().sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		return shadowOf(notifications()).getNotification(id);
	}

	/** Runs each IntentService that the app started, as the phone would (Robolectric only records them) */
	private static void runStartedServices() throws Exception {
		// getNextStartedService removes each intent it returns, so the loop drains the queue;
		// intents for services that are not IntentServices are dropped unrun.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; )
			if (IntentService.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName())))
				startService(intent);
	}

	/** Runs an IntentService for the intent until it stops itself */
	private static void startService(Intent intent) throws Exception {
		// startCommand(0, 1) hands the intent to the service. The loop then polls up to 200 times
		// at 50 ms, 10 s in all, for the service to stop itself before destroy.
		ServiceController<? extends Service> controller = Robolectric
				.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
		for (int i = 0; i < 200 && !shadowOf(controller.get()).isStoppedBySelf(); i++)
			Thread.sleep(50);
		controller.destroy();
	}

	private static long patches(String token) {
		// Counts PATCH "devices" records whose push field equals exactly this JSON with the token,
		// enabled true and display_level 1.
		return SdkServer.records("devices").stream().filter(record -> "PATCH".equals(record.get("method"))
				&& ("{\"token\":\"" + token + "\",\"enabled\":true,\"display_level\":1}").equals(((Map<?, ?>) record.get("fields")).get("push"))).count();
	}

	private static long tracked(String action, int idPush) {
		// idPush is compared as text, so 44 matches the field "44".
		return SdkServer.records("stat").stream().map(record -> (Map<?, ?>) record.get("fields"))
				.filter(fields -> action.equals(fields.get("action")) && String.valueOf(idPush).equals(fields.get("idpush"))).count();
	}
}
