package com.google.ads;

/**
 * Stand-in for the ad service's request: what a banner is asked to load. The app sets nothing on
 * it.
 */
public class AdRequest {

    /**
     * Why an ad did not come. The stand-in banner always gets its ad, so it names no reason.
     */
    public enum ErrorCode {
    }
}
