// Stand-in for the Google Mobile Ads SDK's MobileAds (its servers can't be reached and must not
// be tried): initialize only keeps the app id it was given.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }

    /** The app id of the last initialize, or null. */
    public static String getApplicationId() {
        return applicationId;
    }
}
