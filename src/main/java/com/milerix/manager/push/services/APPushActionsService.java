/*
 * Handles push-action intents on a background worker thread: it re-initialises the SDK singleton
 * if needed, logs the intent's action, then hands the intent to the push manager.
 */
package com.milerix.manager.push.services;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.milerix.MileRix;
import com.milerix.manager.push.APPushManager;

public class APPushActionsService extends IntentService {

    public APPushActionsService() {
        super(APPushActionsService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs before processPushActions so the SDK is set up by the time the manager handles the
        // intent.
        MileRix.getInstance().reinitIfNeeded((Application) getApplicationContext());
        Log.d("PUSH", "onHandleIntent: " + intent.getAction());
        APPushManager.processPushActions(intent);
    }
}
