// Stands in for Google Analytics v4 (play-services-analytics-impl, not served): the members AnalyticsUtils calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    boolean dryRun;
    int localDispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Hits are built but not dispatched. */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** In seconds. */
    public void setLocalDispatchPeriod(int seconds) {
        this.localDispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
