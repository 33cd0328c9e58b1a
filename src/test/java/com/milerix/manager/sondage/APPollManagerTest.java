/*
 * Tests the poll component against SdkServer. The class setup serves Poll as active with no delay,
 * so creating an activity shows the served poll with three answers. The test first picks an answer
 * by tapping it. It then restarts the manager twice, posting once with the positive button and
 * once with cancel. showPoll waits for a new, showing alert dialog. post clicks a button, idles
 * the main looper and waits until APWSManager.getStack(29) grows. It then checks that the last
 * "poll" record is a POST and returns its fields.
 */
package com.milerix.manager.sondage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.milerix.NewProcess;
import com.milerix.manager.ws.APWSManager;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppStart;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APPollManagerTest {

	@BeforeClass
	public static void pollActive() {
		NewProcess.emptySdkQueue();
		SdkServer.start();
		SdkServer.answer("configuration", 200, "{\"conf\": {\"COMPONENTS\": {\"Poll\": {\"active\": true, \"delay\": 0}}}}");
	}

	@AfterClass
	public static void clearServer() {
		SdkServer.clear();
	}

	@Test
	public void tappedAnswerCheckedAnswerAndCancelArePosted() {
		Robolectric.buildActivity(Activity.class).setup();
		AlertDialog poll = showPoll(null);
		assertEquals("Quelle émission écoutez-vous le plus ?", shadowOf(poll).getTitle());
		assertArrayEquals(new CharSequence[] {"Le matin", "Le soir", "Le week-end"}, shadowOf(poll).getItems());
		// Tapping item 2, "Le week-end", makes the positive button send answer id 73 for poll 7.
		shadowOf(poll).clickOnItem(2);
		Map<String, String> posted = post(poll, DialogInterface.BUTTON_POSITIVE);
		assertEquals("7", posted.get("id_sondage"));
		assertEquals("73", posted.get("id_sondage_answer"));
		assertEquals("Merci d'avoir répondu au sondage !", ShadowToast.getTextOfLatestToast());

		APPollManager.start(0);
		poll = showPoll(poll);
		// Without a tap, the positive button posts answer 71.
		assertEquals("71", post(poll, DialogInterface.BUTTON_POSITIVE).get("id_sondage_answer"));

		APPollManager.start(0);
		// The negative button posts cancel "1", still with poll id 7.
		posted = post(showPoll(poll), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", posted.get("cancel"));
		assertEquals("7", posted.get("id_sondage"));
	}

	private static AlertDialog showPoll(AlertDialog before) {
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog poll = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(poll != before && poll.isShowing());
		return poll;
	}

	/** Clicks the button and returns the fields posted once the request is done */
	private static Map<String, String> post(AlertDialog poll, int button) {
		// The stack length is noted before the click, so the wait below only succeeds on growth
		// that comes after this click.
		int done = APWSManager.getStack(29).length();
		poll.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
		AppStart.waitFor(() -> APWSManager.getStack(29).length() > done);
		assertEquals("POST", SdkServer.records("poll").get(SdkServer.records("poll").size() - 1).get("method"));
		return SdkServer.lastFields("poll");
	}
}
