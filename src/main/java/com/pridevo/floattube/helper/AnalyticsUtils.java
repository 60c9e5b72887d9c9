package com.pridevo.floattube.helper;

import android.app.Activity;
import android.content.Context;

import com.common.base.core.config.AppConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUtils {

    /**
     * A new tracker is built from the configured tracker id on each call. Nothing is sent when the
     * flag is off.
     */
    public static void trackScreenView(Activity activity, String screenName) {
        if (FeatureFlags.isEnabled()) {
          AppConfig previewAppConfig = AppConfig.getInstance();

          // Get tracker. ID on "App Configs".
          Tracker t = GoogleAnalytics.getInstance(activity).newTracker(
              previewAppConfig.getTrackerId());

          // Set screen name
          t.setScreenName(screenName);

          // Send a screen view
          t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Every event goes out under the fixed category "LogActionEvent", with the event name as its
     * action.
     */
    public static void trackEvent(Context context, String eventName) {
        if (FeatureFlags.isEnabled()) {
          AppConfig previewAppConfig = AppConfig.getInstance();

          // Get your Tracker. ID on "App Configs".
          Tracker t = GoogleAnalytics.getInstance(context).newTracker(
              previewAppConfig.getTrackerId());

          // Send event filling in the category and action.
          t.send(new HitBuilders.EventBuilder()
              .setCategory("LogActionEvent")
              .setAction(eventName)
              .build());
        }
    }
}
