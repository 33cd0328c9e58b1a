/*
 * Intent service that links the GCM lifecycle callbacks to the push manager. Incoming messages go
 * to processPush, registration and unregistration both report to the server, and errors are only
 * logged. The sender ID passed to the base class comes from the push manager's Google project ID.
 */
package com.milerix.manager.push.services;

import android.content.Context;
import android.content.Intent;

import com.milerix.manager.push.APPushManager;
import com.milerix.util.APLog;
import com.google.android.gcm.GCMBaseIntentService;

public class APPushIntentService extends GCMBaseIntentService {

    public APPushIntentService() {
        super(APPushManager.getGoogleProjectID());
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        APPushManager.processPush(context, intent);
    }

    @Override
    protected void onError(Context context, String errorId) {
        APLog.printAPLog(APPushManager.class, "GCM erreur");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // Sends the literal string "unregistered" and not the registrationId it receives, so the
        // server gets a fixed marker in place of a token.
        APPushManager.sendRegistrationToServer("unregistered");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        APPushManager.sendRegistrationToServer(registrationId);
    }
}
