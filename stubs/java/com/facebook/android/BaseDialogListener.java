package com.facebook.android;

/**
 * Stand-in for the social service's dialog listener base: a {@link Facebook.DialogListener}
 * that ignores errors and cancelling, so that a subclass only writes onComplete.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

    @Override
    public void onFacebookError(FacebookError error) {
    }

    @Override
    public void onError(DialogError error) {
    }

    @Override
    public void onCancel() {
    }
}
