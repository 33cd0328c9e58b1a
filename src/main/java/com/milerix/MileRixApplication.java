package com.milerix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.milerix.manager.conf.APLocalConfiguration;

/**
 * Application of an app that embeds the SDK: its start hands the app's configuration to MileRix.
 */
public abstract class MileRixApplication extends Application {

	/**
	 * @return the app's name, key, push project and icon for the SDK
	 */
	public abstract APLocalConfiguration getMileRixConfiguration();

	@Override
	public void onCreate() {
		super.onCreate();
		MileRix.getInstance().reinitIfNeeded(this, getMileRixConfiguration());
	}

	/**
	 * Called when a push arrives
	 * @return true if the app handles the push itself, false to let the SDK show it
	 */
	public boolean onPushReceived(Context context, Intent intent) {
		return false;
	}

	/**
	 * Called after a crash report was sent
	 * @return true if the app handles the crash itself, false to let the SDK show its message and exit
	 */
	public boolean onCrash(Activity activity, Throwable throwable) {
		return false;
	}
}
