package com.milerix;

import com.milerix.manager.ws.APWSManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric keeps static fields from test class to test class but drops the main looper's
 * messages at each test's end: a request that an earlier test left running keeps its place in
 * APWSManager's static queue for good and holds every later request. Call before the test's
 * application is made (@BeforeClass): empties the queue, as a new process would.
 */
public class NewProcess {
	public static void emptySdkQueue() {
		try {
			for (String name : new String[] {"requests", "connections"}) {
				Field field = APWSManager.class.getDeclaredField(name);
				field.setAccessible(true);
				Object queue = field.get(null);
				((Collection<?>) (queue instanceof Map ? ((Map<?, ?>) queue).keySet() : queue)).clear();
			}
			Field acceptParallel = APWSManager.class.getDeclaredField("acceptParallel");
			acceptParallel.setAccessible(true);
			acceptParallel.set(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
