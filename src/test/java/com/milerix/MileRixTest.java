/*
 * Robolectric tests of the SDK against the stub SdkServer, which records each call it gets under
 * its endpoint. The first test checks that the app's start saved the online configuration, that
 * the devices call waits for its configured 2 s delay, and that the stats follow an activity from
 * its start to its stop. The second sends the dialog request four times to check the cache header
 * and what the listener's canUseCache answer changes.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.milerix.manager.conf.bean.APComponents;
import com.milerix.manager.conf.bean.APOnlineConfiguration;
import com.milerix.manager.stats.APStatsManager;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.bean.APWSCache;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APPrefUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.SdkServer;

public class MileRixTest extends SdkTestBase {

	@Test
	public void startSavesConfigurationStartsModulesAfterTheirDelayAndFollowsActivities() {
		APComponents components = APOnlineConfiguration.load().getComponents();
		assertTrue(components.getDevice().getActive());
		assertEquals(2, (int) components.getDevice().getDelay());
		// The start run by the test application left this preference at 1.
		assertEquals(1, APPrefUtils.readInteger("cpt_lancement", 0));
		// Counts are taken first so that later checks look only at new records, whatever earlier
		// tests sent.
		int devicesBefore = SdkServer.records("devices").size();
		int pollsBefore = SdkServer.records("poll").size();

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		assertSame(controller.get(), MileRixModuleManagerBase.getActivity());
		assertNotEquals(0, APStatsManager.getStartTime());

		// 1900 ms is just under the devices module's 2 s delay, so no devices call may be recorded
		// yet; the next 100 ms reach 2000 ms and the call must follow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		// Sleeps 20 ms so that a call sent too early would have time to be recorded before the
		// count is compared.
		pause();
		assertEquals(devicesBefore, SdkServer.records("devices").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> SdkServer.records("devices").size() > devicesBefore);
		assertEquals("YOUR_MILERIX_LOGIN", SdkServer.lastFields("devices").get("appname"));
		assertEquals(pollsBefore, SdkServer.records("poll").size());

		// Taken just before the stop, so the wait below only ends on the stat that the stop sends.
		int statsBefore = SdkServer.records("stat").size();
		controller.pause().stop();
		assertNull(MileRixModuleManagerBase.getActivity());
		assertEquals(0, APStatsManager.getStartTime());
		waitFor(() -> SdkServer.records("stat").size() > statsBefore);
		assertTrue(SdkServer.lastFields("stat").get("data").contains("{\"open\":[["));
	}

	@Test
	public void queuedRequestReachesServerAndUnchangedAnswerComesFromCache() {
		List<String> responses = new ArrayList<>();
		List<APWSCache> caches = new ArrayList<>();
		OnAPWSCallListener<String> listener = new OnAPWSCallListener<String>() {
			@Override
			public void onResponse(APWSRequest request, String response) {
				responses.add(response);
			}

			@Override
			public boolean canUseCache(APWSCache cache) {
				caches.add(cache);
				// Accepts the first cache offered and refuses every later one, which is what makes
				// the fourth call differ from the second.
				return caches.size() == 1;
			}
		};

		// Call 1: nothing is cached, so the request goes out without x-ap-currentcache and the
		// server's content is answered.
		Map<String, String> headers = dialogRequest(listener, 1, 1, responses);
		assertEquals("YOUR_MILERIX_PASSWORD", headers.get("x-ap-key"));
		assertFalse(headers.containsKey("x-ap-currentcache"));
		assertTrue(responses.get(0).contains("TITLE"));

		// Call 2: the request carries the MD5 of the cache the listener accepted, and the
		// unchanged answer equals the first.
		headers = dialogRequest(listener, 2, 1, responses);
		assertEquals(caches.get(0).getMd5(), headers.get("x-ap-currentcache"));
		assertEquals(responses.get(0), responses.get(1));

		// From here the stub answers changed content, so call 3 gets it while only one cache has
		// been offered.
		SdkServer.answer("dialog", 200, "{\"TITLE\": \"changed\"}");
		try {
			dialogRequest(listener, 3, 1, responses);
			assertEquals("{\"TITLE\": \"changed\"}", responses.get(2));
			assertEquals(1, caches.size());
			// the cache refused, the request is sent again without its MD5 and the content answered
			headers = dialogRequest(listener, 4, 2, responses);
		} finally {
			// Runs even when an assertion fails, so the changed answer does not reach later tests.
			SdkServer.clear();
		}
		// The second cache offered is the one the listener refused, and the fourth response equals
		// the changed content of call 3.
		assertEquals(2, caches.size());
		assertFalse(headers.containsKey("x-ap-currentcache"));
		assertEquals(responses.get(2), responses.get(3));
	}

	/**
	 * Sends one dialog GET as an SDK request and waits until the listener holds count responses;
	 * sent is how many dialog calls the server must have recorded for it, and the headers returned
	 * are those of the last one.
	 */
	private static Map<String, String> dialogRequest(OnAPWSCallListener<String> listener, int count, int sent, List<String> responses) {
		int before = SdkServer.records("dialog").size();
		APWSStringRequest request = new APWSStringRequest(APWSManager.HttpMethod.GET, "/v4/sdk/dialog/");
		request.setIsSdkRequest(true);
		request.setOnAPWSCallListener(listener);
		APWSManager.doRequest(request);
		waitFor(() -> responses.size() == count);
		List<Map<String, Object>> records = SdkServer.records("dialog");
		assertEquals(before + sent, records.size());
		@SuppressWarnings("unchecked")
		Map<String, String> headers = (Map<String, String>) records.get(records.size() - 1).get("headers");
		return headers;
	}
}
