package com.milerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.milerix.manager.conf.bean.APOnlineConfiguration;
import com.milerix.manager.ws.APWSManager;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

/**
 * The SDK tests' frame: the stub server up and the queue emptied as a new process would (a class
 * that ran before may have left it held), the app's start done (RadioApplication, the manifest's
 * application, saved its online configuration), and at each test's end the requests left cancelled
 * with the SDK's own call and finished, since Robolectric keeps APWSManager's queue from test to test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	@BeforeClass
	public static void startServer() {
		SdkServer.start();
		NewProcess.emptySdkQueue();
	}

	@Before
	public void configurationLoaded() {
		waitFor(() -> APOnlineConfiguration.load() != null);
	}

	@After
	public void cancelRequests() {
		APWSManager.cancelAll();
		ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, 10 s at most */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
	}

	public static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
