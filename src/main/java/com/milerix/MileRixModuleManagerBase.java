package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.conf.bean.APOnlineConfiguration;

/**
 * Base of the SDK's modules: what MileRix holds, reachable from each module.
 */
public class MileRixModuleManagerBase {

	public MileRixModuleManagerBase() {
	}

	/**
	 * @return the tag of this module in the logs
	 */
	public String getTag() {
		return getClass().getSimpleName();
	}

	public static Context getContext() {
		return MileRix.getInstance().getApplication();
	}

	/**
	 * @return the activity in front, or null when the app is in the background
	 */
	public static Activity getActivity() {
		return MileRix.getInstance().getCurrentActivity();
	}

	public static APLocalConfiguration getLocalConfiguration() {
		return MileRix.getInstance().getLocalConfiguration();
	}

	public static APOnlineConfiguration getOnlineConfiguration() {
		return MileRix.getInstance().getOnlineConfiguration();
	}

	/**
	 * Runs the action on the main thread: at once when called from it, else posted to it
	 */
	public static void runOnUiThread(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper())
			action.run();
		else
			new Handler(Looper.getMainLooper()).post(action);
	}
}
