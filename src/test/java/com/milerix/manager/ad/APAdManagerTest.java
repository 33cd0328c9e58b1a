/*
 * Runs the ad component end to end against SdkServer under Robolectric. The class setup empties
 * the SDK queue and serves a configuration with the Ad component active and a delay of 3. The test
 * creates an activity, waits for the online configuration and advances the main looper so that the
 * first ad dialog shows. That first ad is an HTML page in a WebView, next to a close button. A new
 * answer for "ad" then makes the next start show an image ad. Its click opens its link, and its
 * dialog closes after its two-second duration.
 */
package com.milerix.manager.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.milerix.NewProcess;
import com.milerix.manager.conf.bean.APOnlineConfiguration;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppStart;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APAdManagerTest {

	@BeforeClass
	public static void adActiveAfterThreeSeconds() {
		NewProcess.emptySdkQueue();
		SdkServer.start();
		SdkServer.answer("configuration", 200, "{\"conf\": {\"COMPONENTS\": {\"Ad\": {\"active\": true, \"delay\": 3}}}}");
	}

	@AfterClass
	public static void clearServer() {
		SdkServer.clear();
	}

	@Test
	public void htmlAdClosesAndImageAdOpensItsLinkAndDismissesAfterItsDuration() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppStart.waitFor(() -> APOnlineConfiguration.load() != null);
		// Advancing the paused main looper by 3 seconds matches the delay in the served
		// configuration, so the delayed first ad can run before showAd looks for it.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup ad = showAd(null);
		assertEquals("https://sdk-YOUR_MILERIX_LOGIN.ws-api.example/ad.html", shadowOf((WebView) ad.getChildAt(0)).getLastLoadedUrl());
		ad.getChildAt(1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SdkServer.answer("ad", 200, "[{\"id_ad\": \"2\", \"httporimg\": \"IMG\", \"url\": \"http://www.webradio-catalog.example/\","
				+ " \"picture\": \"https://sdk-YOUR_MILERIX_LOGIN.ws-api.example/ad.png\", \"duration\": \"2\"}]");
		// start(0) asks for the next ad at once. The closed first dialog is passed to showAd as
		// the one to skip, so only a new dialog counts.
		APAdManager.start(0);
		ad = showAd(ShadowDialog.getLatestDialog());
		assertNotNull(((ImageView) ad.getChildAt(0)).getDrawable());
		ad.getChildAt(0).performClick();
		assertEquals(Uri.parse("http://www.webradio-catalog.example/"), shadowOf(activity).getNextStartedActivity().getData());
		// The served duration is 2. At 1900 ms the dialog still shows, and the last 100 ms reach
		// 2000 ms, where it must be dismissed.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The content of the next ad dialog: the ad, then the close button */
	private static ViewGroup showAd(Dialog before) {
		// Comparing by identity with the previous dialog keeps an old, already dismissed dialog
		// from being taken for the new ad.
		AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != before && dialog.isShowing());
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}
}
