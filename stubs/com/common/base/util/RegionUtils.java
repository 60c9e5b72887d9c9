// Stand-in for the app maker's base library (not published): its region helper. It also gives
// AppConfig's region check the countries it compares.
package com.common.base.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class RegionUtils {
    private RegionUtils() {
    }

    /**
     * The device's region as an upper-case ISO 3166 code: the SIM's country, else the network's,
     * else the locale's, else "US".
     */
    public static String getRegionCode(Context context) {
        String[] candidates = {getSimCountry(context), getNetworkCountry(context), getLocaleCountry(context)};
        for (String country : candidates) {
            if (country != null && country.length() == 2) {
                return country.toUpperCase(Locale.US);
            }
        }
        return "US";
    }

    /** The SIM's country code, or "" when unknown. */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? nonNull(manager.getSimCountryIso()) : "";
    }

    /** The registered network's country code, or "" when unknown. */
    public static String getNetworkCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? nonNull(manager.getNetworkCountryIso()) : "";
    }

    /** The country of the context's configured locale, else of the default locale. */
    @SuppressWarnings("deprecation")
    public static String getLocaleCountry(Context context) {
        Locale locale = null;
        if (context != null && context.getResources() != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        String country = locale != null ? locale.getCountry() : "";
        return country.isEmpty() ? nonNull(Locale.getDefault().getCountry()) : country;
    }

    /** The country of the default time zone (API 24+), or "" when it has none. */
    public static String getTimeZoneCountry() {
        if (Build.VERSION.SDK_INT < 24) {
            return "";
        }
        try {
            String region = android.icu.util.TimeZone.getRegion(java.util.TimeZone.getDefault().getID());
            // "001" is the world region of zones such as UTC: no country.
            return region != null && region.length() == 2 ? region : "";
        } catch (IllegalArgumentException unknownZone) {
            return "";
        }
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
