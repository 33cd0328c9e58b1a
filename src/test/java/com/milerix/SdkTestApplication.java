package com.milerix;

import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.ws.APWSManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import fendenix.laradioplus.R;

/**
 * The app's SDK configuration (RadioApplication's values), while RadioApplication does not compile.
 * Robolectric keeps static state from test to test: a request left running by an earlier test
 * would hold the SDK's request queue, so each start empties it, as a new process would.
 */
public class SdkTestApplication extends MileRixApplication {
	@Override
	public void onCreate() {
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
		super.onCreate();
	}

	@Override
	public APLocalConfiguration getMileRixConfiguration() {
		return new APLocalConfiguration(this, "YOUR_MILERIX_LOGIN", "YOUR_MILERIX_PASSWORD", "fendenix.laradioplus", R.drawable.icon72);
	}
}
