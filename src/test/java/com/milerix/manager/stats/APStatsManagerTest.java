/*
 * Tests how stats lines are posted and kept. session opens and closes an activity. Around it, it
 * can register a splash path before, then a home path and an event after. It waits for the "stat"
 * record count to reach the given number and returns the last posted fields. The test first has
 * "stat" answer 500 and checks the posted data and last requests. It also checks that the lines
 * remain stored in preferences. After the server is cleared, the next session must post the kept
 * event and two open spans, and the stored arrays must become [].
 */
package com.milerix.manager.stats;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milerix.SdkTestBase;
import com.milerix.util.APPrefUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.SdkServer;

public class APStatsManagerTest extends SdkTestBase {

	/**
	 * The key is PREFS_STATS_ARRAY_ followed by event, parcours or open; "" when nothing is
	 * stored.
	 */
	private static String stored(String key) {
		return APPrefUtils.readString("PREFS_STATS_ARRAY_" + key, "");
	}

	/** A session in front: a path line before it opens, then a path line and an event, closed; its lines are posted */
	private static Map<String, String> session(String event, int count) {
		// Waiting for count - 1 first makes sure the earlier posts have landed, so this session
		// adds exactly one record.
		waitFor(() -> SdkServer.records("stat").size() == count - 1);
		if (event != null)
			APStatsManager.registerPathInMileRix("splash", "create");
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		if (event != null) {
			APStatsManager.registerPathInMileRix("home", "open");
			APStatsManager.registerEventInMileRix(event);
		}
		controller.pause().stop();
		waitFor(() -> SdkServer.records("stat").size() == count);
		return SdkServer.lastFields("stat");
	}

	@Test
	public void linesArePostedWithLastRequestsKeptOnFailureClearedOnSuccess() {
		int count = SdkServer.records("stat").size();
		SdkServer.answer("stat", 500, null);
		try {
			Map<String, String> fields = session("play", count + 1);
			assertTrue(fields.get("data").contains("\"play\"]]}"));
			assertTrue(fields.get("data").contains("\"\",\"splash\",\"create\"],["));
			assertTrue(fields.get("data").contains("\"splash\",\"home\",\"open\"]]}"));
			assertTrue(fields.get("last_requests").contains("sdk\\/configuration\\/"));
			// the failure keeps the lines for the next sending
			waitFor(() -> stored("event").contains("play") && stored("parcours").contains("home") && stored("open").contains(","));
		} finally {
			SdkServer.clear();
		}

		// session(null, 1) first waits for zero stat records, which the code expects right after
		// SdkServer.clear(); it registers no new event.
		Map<String, String> fields = session(null, 1);
		assertTrue(fields.get("data").contains("\"play\"]]}"));
		// Two [number,number] pairs under "open": the span kept from the failed session and this
		// session's span.
		assertTrue(fields.get("data").matches(".*\\{\"open\":\\[\\[\\d+,\\d+\\],\\[\\d+,\\d+\\]\\]\\}.*"));
		// kept until the answer, cleared by the success
		waitFor(() -> stored("event").equals("[]") && stored("parcours").equals("[]") && stored("open").equals("[]"));
	}
}
