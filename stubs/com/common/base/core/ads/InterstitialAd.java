// Stand-in for the app maker's base library (not published): its ad wrapper (interstitials and
// banners). The ad networks' servers can't be reached from here, so it shows nothing: it only
// keeps and counts what it was asked to show, so that tests can observe it.
package com.common.base.core.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class InterstitialAd {

    /** The ad network to use. */
    public enum AdProvider {
        START_APP
    }

    private static int showCount;
    private static int bannerCount;

    private final Activity activity;
    private final String primaryAdId;
    private final String secondaryAdId;
    private final String appId;
    private final String mode;
    private final AdProvider provider;

    private InterstitialAd(Builder builder) {
        this.activity = builder.activity;
        this.primaryAdId = builder.primaryAdId;
        this.secondaryAdId = builder.secondaryAdId;
        this.appId = builder.appId;
        this.mode = builder.mode;
        this.provider = builder.provider;
    }

    /** Asked to show an interstitial: counted, nothing is shown. */
    public void show(boolean immediately) {
        synchronized (InterstitialAd.class) {
            showCount++;
        }
    }

    /** Asked to show a banner in the container: counted, nothing is added to it. */
    public void showBanner(ViewGroup container) {
        synchronized (InterstitialAd.class) {
            bannerCount++;
        }
    }

    /** How many interstitials all instances were asked to show. */
    public static synchronized int getShowCount() {
        return showCount;
    }

    /** How many banners all instances were asked to show. */
    public static synchronized int getBannerCount() {
        return bannerCount;
    }

    /** Sets both counts back to 0. */
    public static synchronized void resetCounts() {
        showCount = 0;
        bannerCount = 0;
    }

    public static class Builder {
        private final Activity activity;
        private String primaryAdId = "";
        private String secondaryAdId = "";
        private String appId = "";
        private String mode = "";
        private AdProvider provider = AdProvider.START_APP;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPrimaryAdId(String primaryAdId) {
            this.primaryAdId = primaryAdId;
            return this;
        }

        public Builder setSecondaryAdId(String secondaryAdId) {
            this.secondaryAdId = secondaryAdId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public Builder setProvider(AdProvider provider) {
            this.provider = provider;
            return this;
        }

        public InterstitialAd build() {
            return new InterstitialAd(this);
        }
    }
}
