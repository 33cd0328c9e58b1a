package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's receiver: it hands each push intent (REGISTRATION, RECEIVE) on
 * to the app's {@link GCMBaseIntentService}, the one that the subclass names.
 */
public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(serviceIntent);
    }

    /** The class name of the app's service that handles the push intents. */
    protected abstract String getGCMIntentServiceClassName(Context context);
}
