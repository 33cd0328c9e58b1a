/*
 * Tests the rating prompt, whose configuration is served in the class setup with firstTime 3 and
 * frequency 5. Before each test, an activity is created and the online configuration awaited.
 * prompt sets the launch counter stored under cpt_lancement, restarts the note manager and returns
 * the newly shown alert dialog, or null. The first test walks launches 1, 3, 4, 5 and 10: Later
 * moves the prompt to the next turn, and Rate opens the store page built from urlNote. The second
 * test shows that Never stops the prompt at the launch that would otherwise ask again.
 */
package com.milerix.manager.note;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.milerix.NewProcess;
import com.milerix.manager.conf.bean.APOnlineConfiguration;
import com.milerix.util.APPrefUtils;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppStart;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APNoteManagerTest {

	private Activity activity;

	@BeforeClass
	public static void noteFromTheThirdLaunchThenEveryFifth() {
		NewProcess.emptySdkQueue();
		SdkServer.start();
		SdkServer.answer("configuration", 200, "{\"conf\": {\"COMPONENTS\": {\"Note\": {\"active\": true, \"conf\": {\"isActive\": 1,"
				+ " \"firstTime\": 3, \"frequency\": 5, \"urlNote\": \"fendenix.laradioplus\", \"txtNote\": \"Notez-nous\","
				+ " \"txtBtnNoter\": \"Noter\", \"txtBtnNoterPlusTard\": \"Plus tard\", \"txtBtnNoterJamais\": \"Jamais\"}}}}}");
	}

	@AfterClass
	public static void clearServer() {
		SdkServer.clear();
	}

	@Before
	public void firstLaunch() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppStart.waitFor(() -> APOnlineConfiguration.load() != null);
	}

	@Test
	public void laterAsksAgainAtTheNextTurnAndRateOpensTheStore() {
		// The activity created in firstLaunch counts as launch 1, and no prompt shows at that
		// launch.
		assertEquals(1, APPrefUtils.readInteger("cpt_lancement", 0));
		assertNull(prompt(1));
		// at the third launch, the module that MileRix starts 2 s after the configuration asks
		APPrefUtils.writeInteger("cpt_lancement", 3);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notez-nous", shadowOf(prompt).getTitle());
		assertArrayEquals(new CharSequence[] {"Noter", "Plus tard", "Jamais"}, shadowOf(prompt).getItems());
		// Item 1 is the later choice: it starts no activity and leaves the prompt for a later
		// launch.
		shadowOf(prompt).clickOnItem(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(prompt(4));
		// After Later at launch 3, launch 4 shows nothing and launch 5 asks again; item 0 rates
		// and opens the market URI with urlNote as the id.
		shadowOf(prompt(5)).clickOnItem(0);
		assertEquals(Uri.parse("market://details?id=fendenix.laradioplus"), shadowOf(activity).getNextStartedActivity().getData());
		// Once the user has rated, launch 10 shows no prompt.
		assertNull(prompt(10));
	}

	@Test
	public void neverIsNotAskedAgain() {
		// Item 2 is the never choice. Launch 5, which asked again after Later in the other test,
		// then stays silent.
		shadowOf(prompt(3)).clickOnItem(2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(prompt(5));
	}

	/** The module started at this launch (counted by MileRix at each start): its prompt, or null */
	private static AlertDialog prompt(int launches) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		APPrefUtils.writeInteger("cpt_lancement", launches);
		APNoteManager.start(0);
		shadowOf(getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog counts only if it is new and showing, so an older prompt left as the latest
		// dialog yields null.
		return prompt != before && prompt.isShowing() ? prompt : null;
	}
}
