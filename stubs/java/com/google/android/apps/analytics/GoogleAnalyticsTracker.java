package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker: one tracker for the app, started with the
 * account it reports to; it keeps the page views it is given instead of sending them.
 */
public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    private final List<String> pages = new ArrayList<String>();
    private String account;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    /** Starts tracking for the account (the stand-in sends nothing, so it has no dispatch period). */
    public synchronized void start(String account, int dispatchPeriod, Context context) {
        this.account = account;
    }

    public synchronized void trackPageView(String page) {
        pages.add(page);
    }

    /** The pages viewed so far, oldest first. */
    public synchronized List<String> getPages() {
        return new ArrayList<String>(pages);
    }

    public synchronized String getAccount() {
        return account;
    }
}
