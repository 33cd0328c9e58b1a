package com.google.ads;

/**
 * Stand-in for the ad service's listener: how a banner tells the app that an ad came, did not
 * come, or opened or left a screen.
 */
public interface AdListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
