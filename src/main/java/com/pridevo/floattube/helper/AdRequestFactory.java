/*
 * Builds an interstitial ad for the given activity, taking the primary and secondary ad ids from
 * the AppConfig singleton.
 */
package com.pridevo.floattube.helper;

import android.app.Activity;

import com.common.base.core.ads.InterstitialAd;
import com.common.base.core.config.AppConfig;

public class AdRequestFactory {
    public static InterstitialAd buildAdRequest(Activity activity) {
        AppConfig previewAppConfig = AppConfig.getInstance();
        // Each id becomes an empty string when FeatureFlags.isEnabled() returns false; the mode
        // and provider are fixed.
        return new InterstitialAd.Builder(activity)
                .setPrimaryAdId(FeatureFlags.isEnabled() ? previewAppConfig.getPrimaryAdId() : "")
                .setSecondaryAdId(FeatureFlags.isEnabled() ? previewAppConfig.getSecondaryAdId() : "")
                .setAppId(FeatureFlags.isEnabled() ? "YOUR_APP_ID" : "")
                .setMode("1")
                .setProvider(InterstitialAd.AdProvider.START_APP)
                .build();
    }
}
