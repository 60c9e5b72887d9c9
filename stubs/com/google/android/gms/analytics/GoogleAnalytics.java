// Stand-in for Google Analytics' GoogleAnalytics (its servers can't be reached and must not be
// tried): nothing is dispatched; every hit its trackers send is kept here, in order.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private final List<Map<String, String>> sentHits = new CopyOnWriteArrayList<>();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** Every hit sent so far, oldest first (the live list: tests may clear it). */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
