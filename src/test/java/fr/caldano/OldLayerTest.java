/*
 * Exercises the fr.caldano layer on top of the SDK that the app has already started, against the
 * stub SDK server, polling with waitFor until results arrive. It covers an annotated activity
 * starting the layer, the old web service manager and its error popin, the old text manager, the
 * saved-push dialog with its link screen, device registration, and log filtering. The tests share
 * process-wide state: the layer renames the static preferences file, and requests can still be
 * pending when a test ends. cleanUp therefore cancels calls, empties the SDK queue and restores
 * the saved name after each test. Server records pile up across tests, so counts are taken before
 * an action and compared after it.
 */
package fr.caldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.NewProcess;
import com.milerix.SdkTestBase;
import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.push.APNotificationType;
import com.milerix.util.APBase64;
import com.milerix.util.APPrefUtils;

import fendenix.laradioplus.MainPagerActivity;
import fendenix.laradioplus.R;
import fr.caldano.conf.APConfiguration;
import fr.caldano.logs.APLog;
import fr.caldano.push.APPushDialog;
import fr.caldano.push.APPushManager;
import fr.caldano.push.APPushWebview;
import fr.caldano.textmanager.APTextManager;
import fr.caldano.wsmanager.APWSManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.SdkServer;

/**
 * The deprecated layer fr.caldano on the app's SDK (RadioApplication), against the stub SDK server.
 */
public class OldLayerTest extends SdkTestBase {

	/**
	 * This is the preferences file name before any test runs. cleanUp puts it back because
	 * starting the layer overwrites the static field.
	 */
	private static final String APPREF = MileRix.APPREF;

	/** An activity written for the old layer: configured by its annotation, it starts the layer from onCreate */
	@APConfiguration(myActivity = MainPagerActivity.class, appName = "OLD_NAME", appkey = "OLD_KEY", projectID = "4242", notificationBackgroundColor = "#FF8800")
	public static class AnnotatedActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Hands the activity to the old layer, which reads the APConfiguration annotation and
			// renames the preferences file.
			MileRix.getInstance().onCreate(this);
		}
	}

	private Application app;

	@Before
	public void application() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void cleanUp() {
		// Stops requests a test left running, so they cannot reach the stub server or a listener
		// during the next test.
		com.milerix.manager.ws.APWSManager.cancelAll();
		NewProcess.emptySdkQueue();
		// the old layer's start renames the preferences file for the rest of the process
		MileRix.APPREF = APPREF;
	}

	@Test
	public void annotatedActivityStartsOldLayerOnTheAppsSdk() {
		// Taken before the activity starts, so the assertSame below shows the layer reused this
		// object instead of building one from the annotation.
		APLocalConfiguration appConfiguration = com.milerix.MileRix.getInstance().getLocalConfiguration();
		ActivityController<AnnotatedActivity> controller = Robolectric.buildActivity(AnnotatedActivity.class).setup();

		// After the layer starts, the preferences file is named from the package name, not from
		// the annotation's values.
		assertEquals("fendenix.laradioplusmilerix.pref", MileRix.APPREF);
		// the SDK, started by the MileRixApplication, keeps the app's configuration
		assertSame(app, com.milerix.MileRix.getInstance().getApplication());
		assertSame(appConfiguration, MileRix.getInstance().getLocalConfiguration());
		// The app name is the SDK's own, not the annotation's OLD_NAME.
		assertEquals("YOUR_MILERIX_LOGIN", MileRix.getInstance().getLocalConfiguration().getAppName());
		// The module manager now tracks the annotated activity as its current one.
		assertSame(controller.get(), MileRixModuleManagerBase.getActivity());

		// stats begun in the renamed file are ended and sent from it
		int statsBefore = SdkServer.records("stat").size();
		controller.pause().stop();
		// Waits for one more stat record than before, since earlier tests may already have sent
		// some.
		waitFor(() -> SdkServer.records("stat").size() > statsBefore);
		// The data sent must include the open events recorded while the activity was running.
		assertTrue(SdkServer.lastFields("stat").get("data").contains("{\"open\":[["));
	}

	@Test
	public void oldWsManagerDecodesBase64AndShowsErrorPopinBelowCode100() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> done = new ArrayList<>();
		List<String> failed = new ArrayList<>();
		// The callbacks only collect results into lists, which the test polls.
		APWSManager manager = new APWSManager(activity, new APWSManager.APWSRequestState() {
			@Override
			public void customURLFinishedDownload(String data) {
				done.add(data);
			}

			@Override
			public void customURLFailedDownload(String err) {
				failed.add(err);
			}
		});
		Map<String, String> get = new LinkedHashMap<>();
		get.put("page", "1");

		// The stub serves this answer Base64-encoded, and the success listener receives the
		// decoded JSON.
		manager.callAPWSRequest("news", get, null, APWSManager.TypeMethod.GET, false);
		waitFor(() -> done.size() == 1);
		JSONObject news = new JSONObject(done.get(0));
		assertEquals("La Radio Plus", news.getString("title"));
		assertEquals("Bonjour à tous", news.getString("intro"));
		assertEquals(2, news.getInt("count"));
		assertEquals("Émission du matin", news.getJSONArray("items").getJSONObject(0).getString("name"));
		List<Map<String, Object>> records = SdkServer.records("news");
		// The page parameter must reach the server in the query string of the latest request.
		assertTrue(((String) records.get(records.size() - 1).get("query")).contains("page=1"));

		// finally clears the overriding answers so later tests get the stub's default news again.
		try {
			SdkServer.answer("news", 200, "{\"error\": {\"code\": \"42\", \"message\": \"Service indisponible\"}}");
			// Code 42 is below 100, so the manager shows an error popin and also calls the failure
			// listener.
			manager.callAPWSRequest("news", get, null, APWSManager.TypeMethod.GET, false);
			waitFor(() -> failed.size() == 1);
			AlertDialog popin = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Erreur", shadowOf(popin).getTitle().toString());
			assertEquals("Service indisponible", shadowOf(popin).getMessage().toString());

			// from code 100 on, the error reaches the listener without a popin
			SdkServer.answer("news", 200, "{\"error\": {\"code\": \"120\", \"message\": \"Silencieux\"}}");
			manager.callAPWSRequest("news", get, null, APWSManager.TypeMethod.GET, false);
			waitFor(() -> failed.size() == 2);
			assertTrue(failed.get(1).contains("Silencieux"));
			// The latest dialog is still the first popin, so code 120 showed none.
			assertSame(popin, ShadowAlertDialog.getLatestAlertDialog());
			// Errors never reach the success listener, so it still holds only the first answer.
			assertEquals(1, done.size());

			// a code that is not an integer is a silent error; an error that is no object is data
			SdkServer.answer("news", 200, "{\"error\": {\"code\": \"E42\", \"message\": \"Inconnu\"}}");
			manager.callAPWSRequest("news", get, null, APWSManager.TypeMethod.GET, false);
			waitFor(() -> failed.size() == 3);
			assertTrue(failed.get(2).contains("Inconnu"));
			// Here error is a plain string, not an object, so the whole answer goes to the success
			// listener as data.
			SdkServer.answer("news", 200, "{\"error\": \"Inconnu\"}");
			manager.callAPWSRequest("news", get, null, APWSManager.TypeMethod.GET, false);
			waitFor(() -> done.size() == 2);
			assertEquals("Inconnu", new JSONObject(done.get(1)).getString("error"));
			assertSame(popin, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			SdkServer.clear();
		}
	}

	@Test
	public void oldTextManagerLoadsLanguageFromServerWithItsCallback() {
		List<String> events = new ArrayList<>();
		// Loads the en texts from the server, and the callback reports begin before finished.
		APTextManager.setTextHashMap(app, "en", new APTextManager.APTextManagerCallback() {
			@Override
			public void downloadBegin() {
				events.add("begin");
			}

			@Override
			public void downloadFinished() {
				events.add("finished");
			}
		});
		waitFor(() -> events.contains("finished"));

		assertEquals(Arrays.asList("begin", "finished"), events);
		assertEquals("Welcome to La Radio Plus", APTextManager.stringForKey("welcome"));
		// The en text set on the stub holds exactly three keys.
		assertEquals(3, APTextManager.numberOfKey());
	}

	@Test
	public void pushDialogShowsSavedPushOpensItsLinkInWebviewAndTracks() {
		// the push as the old push handling leaves it for the screens (no code of this tree writes these keys)
		String url = "https://www.webradio-catalog.example/podcasts";
		// commit writes synchronously, so the dialog reads these keys as soon as it starts.
		app.getSharedPreferences(MileRix.APPREF, Context.MODE_PRIVATE).edit().putString("appush_msg", "Nouveau podcast")
				.putString("appush_url", url).putString("appush_original", "Nouveau podcast##" + url).commit();
		// Tracks sent by earlier tests stay in the records, so only the ones after this count are
		// compared.
		int tracksBefore = pushTracks().size();

		ActivityController<APPushDialog> dialogController = Robolectric.buildActivity(APPushDialog.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("La Radio Plus", shadowOf(dialog).getTitle().toString());
		assertEquals("Nouveau podcast", shadowOf(dialog).getMessage().toString());
		// the dialog took the SDK's configuration through APConfManager.loadSavedConfig
		assertEquals("YOUR_MILERIX_LOGIN", APParameters.getAppName());
		// The stored key is the SDK password, Base64-encoded.
		assertEquals(APBase64.encodeStrtoStr("YOUR_MILERIX_PASSWORD"), APParameters.getAppKey());
		assertEquals("fendenix.laradioplus", APParameters.getSenderId());
		assertEquals(R.drawable.icon72, APParameters.getNotificationIcon());

		// The neutral button opens the link: the dialog starts APPushWebview and finishes.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(dialogController.get()).getNextStartedActivity();
		assertEquals(APPushWebview.class.getName(), next.getComponent().getClassName());
		assertTrue(dialogController.get().isFinishing());

		APPushWebview screen = Robolectric.buildActivity(APPushWebview.class, next).setup().get();
		// The WebView is the first child of the layout set as the activity's content.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) layout.getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// No page really loads under Robolectric, so onPageFinished is called by hand to send the
		// URL-loaded track.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

		// Exactly three new push tracks must arrive, in the order given by the list below.
		waitFor(() -> pushTracks().size() == tracksBefore + 3);
		assertEquals(Arrays.asList(APParameters.ACTION_PUSH_OPEN, APParameters.ACTION_PUSH_OPENAPPOPEN, APParameters.ACTION_PUSH_URLOAD),
				pushTracks().subList(tracksBefore, tracksBefore + 3));

		// back on the link's screen, and "Fermer" on the dialog, bring the app's launcher activity back to front
		screen.onBackPressed();
		assertEquals(MainPagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A second dialog reads the same saved push, this time for the negative button.
		APPushDialog closed = Robolectric.buildActivity(APPushDialog.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(closed).getNextStartedActivity();
		assertEquals(MainPagerActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries only this flag, which brings the existing activity to the front
		// instead of creating a new one.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
		assertTrue(closed.isFinishing());

		// the old notification options are the SDK's
		APPushManager.changeNotificationOption(app, APParameters.NotificationType.VIBRATE, "bip");
		// The old enum's VIBRATE is stored under the SDK's type name, and the sound is stored
		// under its own key.
		assertEquals(APNotificationType.VIBRATE.name(), APPrefUtils.readString("appush_typeNotif", null));
		assertEquals("bip", APPrefUtils.readString("appush_sonNotif", null));
	}

	@Test
	public void apnsSendsRegistrationIdAndApLogFollowsItsType() {
		// The static registration ID is changed only for this call and restored in finally, so
		// later tests see "none" again.
		APParameters.registrationID = "old-registration-id";
		try {
			APNS.sendDeviceInformations(app);
			// Waits for a PATCH to the devices endpoint, the request that carries the push token.
			waitFor(() -> !patches().isEmpty());
		} finally {
			APParameters.registrationID = "none";
		}
		assertTrue(patches().get(patches().size() - 1).get("push").contains("\"token\":\"old-registration-id\""));

		// Marks the app debuggable before the first log, which is expected to appear.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		String tag = "[SDK APPS-PANEL] [MODULE PUSH] ";
		APLog.printAPLog(APLog.SDK.PUSH, "shown");
		// With type NONE the hidden message is dropped, and finally restores FULL for later tests.
		APLog.setAPLogType(new HashSet<>(EnumSet.of(APLog.TypeLog.NONE)));
		try {
			APLog.printAPLog(APLog.SDK.PUSH, "hidden");
		} finally {
			APLog.setAPLogType(new HashSet<>(EnumSet.of(APLog.TypeLog.FULL)));
		}
		// Only the message printed under FULL appears under the push module's tag.
		assertEquals(Arrays.asList("shown"), ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> patches() {
		return SdkServer.records("devices").stream().filter(record -> "PATCH".equals(record.get("method")))
				.map(record -> (Map<String, String>) record.get("fields")).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static List<String> pushTracks() {
		return SdkServer.records("stat").stream().filter(record -> ((String) record.get("query")).contains("type=push"))
				.map(record -> ((Map<String, String>) record.get("fields")).get("action")).collect(Collectors.toList());
	}
}
