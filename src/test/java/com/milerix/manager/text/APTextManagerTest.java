/*
 * Tests how the text manager loads its strings, using a callback that records "begin" and
 * "finished" in order. After the configuration loads, loading "en" from SdkServer gives three
 * keys. With the server then answering 500, "de" falls back to the French strings of the assets.
 * "en" keeps the server strings both before and after the callbacks of all three loads have come
 * in.
 */
package com.milerix.manager.text;

import static org.junit.Assert.assertEquals;

import com.milerix.NewProcess;
import com.milerix.manager.conf.bean.APOnlineConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppStart;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APTextManagerTest {

	private final List<String> events = new ArrayList<>();
	private final APTextManager.APTextManagerCallback callback = new APTextManager.APTextManagerCallback() {
		@Override
		public void downloadBegin() {
			events.add("begin");
		}

		@Override
		public void downloadFinished() {
			events.add("finished");
		}
	};

	@BeforeClass
	public static void startServer() {
		NewProcess.emptySdkQueue();
		SdkServer.start();
	}

	@AfterClass
	public static void clearServer() {
		SdkServer.clear();
	}

	@Test
	public void serverStringsAreKeptAndTheAssetsAreTheFallback() {
		AppStart.waitFor(() -> APOnlineConfiguration.load() != null);
		APTextManager.setTextHashMap("en", callback);
		// Each setTextHashMap call reports begin and then finished, so two events mean that the
		// first download is done.
		AppStart.waitFor(() -> events.size() == 2);
		assertEquals("[begin, finished]", events.toString());
		assertEquals("Welcome to La Radio Plus", APTextManager.stringForKey("welcome"));
		assertEquals(3, APTextManager.numberOfKey());

		SdkServer.answer("textmanager", 500, null);
		// no strings for this language, from the server nor in the assets: the French ones of the assets
		APTextManager.setTextHashMap("de", callback);
		assertEquals("Bienvenue", APTextManager.stringForKey("welcome"));
		// the strings kept from the server
		APTextManager.setTextHashMap("en", callback);
		assertEquals("Welcome to La Radio Plus", APTextManager.stringForKey("welcome"));
		// Six events are the begin and finished pairs of the three calls; the "en" string still
		// holds after the failed downloads have ended.
		AppStart.waitFor(() -> events.size() == 6);
		assertEquals("Welcome to La Radio Plus", APTextManager.stringForKey("welcome"));
	}
}
