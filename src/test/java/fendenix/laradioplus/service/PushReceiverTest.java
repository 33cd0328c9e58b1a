/*
 * Sends two push broadcasts with the C2DM receive action to the app's own package, then runs the
 * main looper so the receiver handles them. Only the non-empty message may post a notification,
 * titled with the radio's name and opening MainPagerActivity when tapped. The empty message is
 * only logged under the RadioPushReceiver tag.
 */
package fendenix.laradioplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import fendenix.laradioplus.MainPagerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void c2dmMessageShowsNotificationOpeningMainActivityAndEmptyOneIsDropped() {
		Application application = RuntimeEnvironment.getApplication();
		application.sendBroadcast(c2dm(application, "Flash info"));
		application.sendBroadcast(c2dm(application, ""));
		// Broadcasts are delivered when the main looper idles, so both messages are handled before
		// the notification manager is read.
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> shown = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("La Radio Plus", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Flash info", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainPagerActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// The empty message leaves only this log line.
		assertTrue(ShadowLog.getLogsForTag("RadioPushReceiver").stream().anyMatch(log -> log.msg.contains("(message vide)")));
	}

	/**
	 * Builds a receive intent aimed at the app's package, with the package name as category,
	 * carrying the text in the message extra.
	 */
	private static Intent c2dm(Context context, String message) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra("message", message);
	}
}
