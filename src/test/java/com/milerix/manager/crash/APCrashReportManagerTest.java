package com.milerix.manager.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import com.milerix.SdkTestBase;
import com.milerix.util.APLangUtils;

import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

public class APCrashReportManagerTest extends SdkTestBase {

	@Test
	public void crashIsPostedThenTheAppNotInterceptingItGetsTheMessageAndTheExit() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		int count = SdkServer.records("crash").size();
		List<Integer> exits = new CopyOnWriteArrayList<>();
		List<Runnable> requests = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The handler's System.exit is noted and refused with an Error, which ends the crashing thread
		// there (the handler catches Exceptions only) and lets the test JVM live on. While this
		// security manager is set, HTTPS refuses the stub's host names: the crash request is held
		// back and sent once it is gone.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new Error("exit " + status);
			}
		});
		try {
			APCrashReportManager.start();
			crash();
			// with no activity in front, the message and the exit all the same
			controller.pause().stop();
			crash();
		} finally {
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(previous);
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertEquals(List.of(1, 1), exits);
		assertEquals(APLangUtils.getInstance().getString(activity, APLangUtils.TextKey.CRASH), ShadowToast.getTextOfLatestToast());

		requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitFor(() -> SdkServer.records("crash").size() > count);
		Map<String, String> fields = SdkServer.lastFields("crash");
		assertEquals("java.lang.IllegalStateException", fields.get("name"));
		assertEquals("boom", fields.get("reason"));
		assertTrue(fields.get("stack").contains("APCrashReportManagerTest"));
		assertTrue(fields.get("stats_offline").startsWith("[{\"open\":[["));
		assertTrue(fields.get("last_requests").contains("sdk\\/configuration\\/"));
	}

	private static void crash() throws InterruptedException {
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.setDaemon(true);
		crashing.start();
		crashing.join(20000);
	}
}
