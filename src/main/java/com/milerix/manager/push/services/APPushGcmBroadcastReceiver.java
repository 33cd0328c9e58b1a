/*
 * Tells the GCM broadcast receiver which intent service should handle incoming GCM messages. It
 * reads the app's own package info, walks the declared services and returns the name of the first
 * one whose class loads and extends GCMBaseIntentService. If none qualifies, it re-initialises the
 * SDK singleton and falls back to APPushIntentService.
 */
package com.milerix.manager.push.services;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.milerix.MileRix;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMBroadcastReceiver;

public class APPushGcmBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {

        Log.d("SERVICE", "passe ici!");
        ServiceInfo[] services = null;
        // PackageManager.GET_* flags combined, including GET_SERVICES
        final int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                | PackageManager.GET_PROVIDERS | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_INTENT_FILTERS
                | PackageManager.GET_SIGNATURES | PackageManager.GET_GIDS | PackageManager.GET_DISABLED_COMPONENTS
                | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS;
        try {
            PackageManager pm = context.getPackageManager();
            // Services are filled in only because GET_SERVICES is among the flags; the other flags
            // add data that this method never reads.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), flags);
            services = packageInfo.services;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen;
            services = new ServiceInfo[0];
        }

        // Use the first declared service extending GCMBaseIntentService, if any
        for (ServiceInfo service : services) {
            Class<?> serviceClass = null;
            try {
                serviceClass = Class.forName(service.name);
            } catch (Exception e) {
                try {
                    // Retries with the package name put in front of a declared name that failed to
                    // load as given; any failure leaves serviceClass null, so that service is
                    // skipped.
                    serviceClass = Class.forName(service.packageName + service.name);
                } catch (Exception e2) {
                    serviceClass = null;
                }
            }

            // isAssignableFrom also accepts subclasses such as APPushIntentService, so when that
            // class is declared in the manifest it is returned from this loop.
            if (serviceClass != null && GCMBaseIntentService.class.isAssignableFrom(serviceClass)) {
                return serviceClass.getName();
            }
        }

        // Only the fallback path re-initialises the SDK; a return from inside the loop skips this
        // call.
        MileRix.getInstance().reinitIfNeeded((Application) context.getApplicationContext());
        return APPushIntentService.class.getName();
    }

}
