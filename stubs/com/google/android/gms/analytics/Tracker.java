// Stand-in for Google Analytics' Tracker (its servers can't be reached and must not be tried): a
// sent hit gets the tracking id ("&tid") and the current screen name ("&cd") added and is kept by
// GoogleAnalytics instead of being dispatched.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.putAll(params);
        analytics.getSentHits().add(hit);
    }
}
