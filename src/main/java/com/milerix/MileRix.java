package com.milerix;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.milerix.manager.ad.APAdManager;
import com.milerix.manager.conf.APConfManager;
import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.conf.bean.APComponent;
import com.milerix.manager.conf.bean.APComponents;
import com.milerix.manager.conf.bean.APOnlineConfiguration;
import com.milerix.manager.crash.APCrashReportManager;
import com.milerix.manager.device.APDeviceManager;
import com.milerix.manager.dialog.APDialogManager;
import com.milerix.manager.location.APLocationManager;
import com.milerix.manager.note.APNoteManager;
import com.milerix.manager.push.APPushManager;
import com.milerix.manager.sondage.APPollManager;
import com.milerix.manager.stats.APStatsManager;
import com.milerix.util.APPrefUtils;

/**
 * The SDK: started once with the app's configuration, it follows the app's activities, loads the
 * online configuration and starts the modules that it names.
 */
public class MileRix implements Application.ActivityLifecycleCallbacks {

	private static MileRix instance;

	private Application application;
	private APLocalConfiguration localConfiguration;
	private Activity currentActivity;
	private boolean inFront;
	private boolean statsActive;

	private MileRix() {
	}

	public static synchronized MileRix getInstance() {
		if (instance == null)
			instance = new MileRix();
		return instance;
	}

	/**
	 * Starts the SDK if it is not started for this application, with the configuration of a
	 * MileRixApplication (or the one given before)
	 */
	public void reinitIfNeeded(Application application) {
		if (this.application != application && application instanceof MileRixApplication)
			reinitIfNeeded(application, ((MileRixApplication) application).getMileRixConfiguration());
		else
			reinitIfNeeded(application, localConfiguration);
	}

	/**
	 * Starts the SDK once for an application: keeps the application and its configuration,
	 * follows its activities, counts the launch, loads the online configuration, then starts the
	 * modules
	 */
	public synchronized void reinitIfNeeded(Application application, APLocalConfiguration localConfiguration) {
		if (this.application == application || application == null || localConfiguration == null)
			return;

		this.application = application;
		this.localConfiguration = localConfiguration;
		currentActivity = null;
		inFront = false;
		statsActive = false;
		application.registerActivityLifecycleCallbacks(this);

		APPrefUtils.writeInteger("cpt_lancement", APPrefUtils.readInteger("cpt_lancement", 0) + 1);

		APConfManager.start(new APConfManager.OnConfigurationLoaded() {
			@Override
			public void onConfigurationLoaded() {
				startModules();
			}

			@Override
			public void onConfigurationFailed() {
				// the configuration saved by an earlier launch, if any
				startModules();
			}
		});
	}

	/**
	 * Starts each module whose component is active, after the component's delay in seconds
	 */
	private void startModules() {
		APComponents components = getOnlineConfiguration().getComponents();

		if (isActive(components.getAd()))
			APAdManager.start(getDelay(components.getAd()));
		if (isActive(components.getPoll()))
			APPollManager.start(getDelay(components.getPoll()));
		if (isActive(components.getLocation()))
			APLocationManager.start(getDelay(components.getLocation()));
		if (isActive(components.getPush()))
			APPushManager.start(getDelay(components.getPush()));
		if (isActive(components.getDevice()))
			postDelayed(components.getDevice(), new Runnable() {
				@Override
				public void run() {
					APDeviceManager.sendDeviceInformations(application);
				}
			});
		if (isActive(components.getCrash()))
			postDelayed(components.getCrash(), new Runnable() {
				@Override
				public void run() {
					APCrashReportManager.start();
				}
			});
		if (isActive(components.getNote()))
			APNoteManager.start(getDelay(components.getNote()));
		if (isActive(components.getDialog()))
			APDialogManager.start(getDelay(components.getDialog()));
		if (isActive(components.getStat()))
			postDelayed(components.getStat(), new Runnable() {
				@Override
				public void run() {
					statsActive = true;
					if (inFront)
						APStatsManager.processStartStats();
				}
			});
	}

	private static boolean isActive(APComponent component) {
		return component != null && Boolean.TRUE.equals(component.getActive());
	}

	private static int getDelay(APComponent component) {
		return component.getDelay() == null ? 0 : component.getDelay();
	}

	private static void postDelayed(APComponent component, Runnable action) {
		new Handler(Looper.getMainLooper()).postDelayed(action, getDelay(component) * 1000L);
	}

	public Application getApplication() {
		return application;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public APLocalConfiguration getLocalConfiguration() {
		return localConfiguration;
	}

	/**
	 * @return the saved online configuration, or a default one
	 */
	public APOnlineConfiguration getOnlineConfiguration() {
		APOnlineConfiguration configuration = APOnlineConfiguration.load();
		return configuration != null ? configuration : new APOnlineConfiguration();
	}

	/**
	 * @return true if the app is built debuggable
	 */
	public boolean isDebuggable() {
		return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		currentActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	/**
	 * The app comes to the front when one of its activities is resumed while none was: a push
	 * that the launching intent carries is shown
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
		if (!inFront) {
			inFront = true;
			APPushManager.showDialogOnStart();
			if (statsActive)
				APStatsManager.processStartStats();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	/**
	 * The app leaves the front when the activity in front stops with no other one resumed
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		if (activity == currentActivity && inFront) {
			inFront = false;
			currentActivity = null;
			if (statsActive) {
				APStatsManager.processEndStats();
				APStatsManager.sendStats();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == currentActivity)
			currentActivity = null;
	}
}
