package com.google.ads.doubleclick;

import android.content.Context;

import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Stand-in for the ad service's DoubleClick banner, named by its ad unit ("/network/unit"); it
 * behaves as the stand-in {@link AdView}.
 */
public class DfpAdView extends AdView {

    public DfpAdView(Context context, AdSize adSize, String adUnitId) {
        super(context, adSize, adUnitId);
    }
}
