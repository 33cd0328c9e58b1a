package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the social service's client for one app id: signing in and opening a dialog
 * (e.g. "stream.publish" with its post's fields) complete at once, as if the user had accepted.
 * The last dialog's action and fields are kept so that a run can read what was posted.
 */
public class Facebook {

    private static String lastDialogAction;
    private static Bundle lastDialogParams;

    private boolean sessionValid;

    public Facebook(String appId) {
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /** Signs in with the permissions asked for; the listener gets them back in "permissions". */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        sessionValid = true;
        Bundle values = new Bundle();
        values.putStringArray("permissions", permissions);
        listener.onComplete(values);
    }

    /** Opens the dialog for the action; the listener gets the fields it was given. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        synchronized (Facebook.class) {
            lastDialogAction = action;
            lastDialogParams = new Bundle(parameters);
        }
        listener.onComplete(parameters);
    }

    public static synchronized String getLastDialogAction() {
        return lastDialogAction;
    }

    public static synchronized Bundle getLastDialogParams() {
        return lastDialogParams;
    }

    /** What a sign-in or a dialog tells when it ends. */
    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError error);

        void onError(DialogError error);

        void onCancel();
    }
}
