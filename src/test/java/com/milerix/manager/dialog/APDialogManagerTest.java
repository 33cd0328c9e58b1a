/*
 * Exercises the dialog component against SdkServer. The class setup serves Dialog as active with
 * no delay, so creating an activity brings up the first message that the server answers. The test
 * checks that message's title, text and neutral link button. It then serves a second message with
 * Onclickkill 1 and an empty LINK, restarts the manager and clicks the positive button. During
 * that click, a security manager records the exit status instead of letting the JVM end.
 * showMessage waits for an alert dialog other than the previous one.
 */
package com.milerix.manager.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.milerix.NewProcess;

import java.security.Permission;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppStart;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APDialogManagerTest {

	@BeforeClass
	public static void dialogActive() {
		NewProcess.emptySdkQueue();
		SdkServer.start();
		SdkServer.answer("configuration", 200, "{\"conf\": {\"COMPONENTS\": {\"Dialog\": {\"active\": true, \"delay\": 0}}}}");
	}

	@AfterClass
	public static void clearServer() {
		SdkServer.clear();
	}

	@Test
	public void messageOpensItsLinkAndItsKillOptionExits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog message = showMessage(null);
		assertEquals("Nouvelle version", shadowOf(message).getTitle());
		assertEquals("Une nouvelle version de La Radio Plus est disponible.", shadowOf(message).getMessage());
		// The neutral button opens the message's link as a started activity and closes the dialog,
		// which the idle lets happen.
		message.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(Uri.parse("https://sdk-YOUR_MILERIX_LOGIN.ws-api.example/ad.html"), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(message.isShowing());

		SdkServer.answer("dialog", 200, "{\"TITLE\": \"Fin\", \"CONTENT\": \"Cette version ne fonctionne plus.\", \"LINK\": \"\","
				+ " \"Onclickkill\": \"1\", \"Onclickredirect\": \"0\"}");
		APDialogManager.start(0);
		message = showMessage(message);
		// With an empty LINK, the neutral button is hidden.
		assertEquals(View.GONE, message.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		int[] exitStatus = {-1};
		// checkExit stores the status and throws, so the System.exit reached by the kill option
		// returns control to the test, and the empty checkPermission lets everything else pass.
		// The catch below absorbs that throw, and finally removes the manager so that nothing
		// after the test runs under it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("the test JVM stays");
			}
		});
		try {
			message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
		} catch (SecurityException e) {
			// the exit asked for
		} finally {
			System.setSecurityManager(null);
		}
		// 0 shows that the click reached System.exit(0); the initial -1 would remain if no exit
		// were asked for.
		assertEquals(0, exitStatus[0]);
	}

	private static AlertDialog showMessage(AlertDialog before) {
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message != before && message.isShowing());
		return message;
	}
}
