package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view: a plain amber banner of the requested size with the
 * word "Ad". Loading an ad always succeeds: the listener gets onReceiveAd on the main thread.
 */
public class AdView extends TextView implements Ad {

    private final String adUnitId;
    private AdListener adListener;

    public AdView(Context context, AdSize adSize, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.getWidth() * density),
                (int) (adSize.getHeight() * density)));
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onReceiveAd(AdView.this);
                }
            }
        });
    }
}
