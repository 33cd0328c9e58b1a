package com.milerix;

import com.milerix.manager.ws.APWSManager;

import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps static fields from test class to test class but drops the main looper's
 * messages at each test's end: a request that an earlier test left running keeps its place in
 * APWSManager's static queue for good and holds every later request. Call before the test's
 * application is made (@BeforeClass): empties the queue, as a new process would.
 */
public class NewProcess {
	public static void emptySdkQueue() {
		ReflectionHelpers.<List<?>>getStaticField(APWSManager.class, "requests").clear();
		ReflectionHelpers.<Map<?, ?>>getStaticField(APWSManager.class, "connections").clear();
		ReflectionHelpers.setStaticField(APWSManager.class, "acceptParallel", true);
	}
}
