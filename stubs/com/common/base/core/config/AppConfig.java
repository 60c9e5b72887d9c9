// Stand-in for the app maker's base library (not published): its app config, written once here
// for every package name the app used for it. It holds the app's plain config values, the
// service-URL setting, the extractor config, and the region check whose result drives the
// download-related feature flags.
package com.common.base.core.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.common.base.util.RegionUtils;

import java.util.Locale;

public class AppConfig {
    /** Java system property that gives the service-URL setting its starting value. */
    public static final String SERVICE_URL_PROPERTY = "floattube.service.url";

    private static final AppConfig INSTANCE = new AppConfig();

    /** The result of the last region check; false before any check. */
    private static volatile boolean allowed;

    private volatile String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY);

    // What the last Builder set up.
    private Context context;
    private String key;
    private String[] disallowCodes = new String[0];
    private boolean checkSim;
    private boolean checkNetwork;
    private boolean checkLocale;
    private boolean checkTimeZone;
    private boolean checkVpn;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    // ---- service-URL setting ----

    /** The base URL of the YouTube-side services (e.g. "http://127.0.0.1:8080"), or null/"" if unset. */
    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String url) {
        serviceUrl = url;
    }

    /**
     * With the setting set, defaultUrl with its scheme and host (and port) replaced by the
     * setting, path and query kept; otherwise defaultUrl as it is.
     */
    public String serviceUrl(String defaultUrl) {
        String base = getServiceBase();
        if (base.isEmpty() || defaultUrl == null) {
            return defaultUrl;
        }
        int schemeEnd = defaultUrl.indexOf("://");
        if (schemeEnd < 0) {
            return defaultUrl;
        }
        int hostStart = schemeEnd + 3;
        int restStart = defaultUrl.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = defaultUrl.indexOf(c, hostStart);
            if (index >= 0 && index < restStart) {
                restStart = index;
            }
        }
        return base + defaultUrl.substring(restStart);
    }

    /** The setting without a trailing slash, or "" when unset. */
    String getServiceBase() {
        String url = serviceUrl;
        if (url == null) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public ExtractorConfig getExtractorConfig() {
        return new ExtractorConfig(this);
    }

    // ---- the app's plain config values ----

    public static boolean isAdFree() {
        return false;
    }

    /** Trending lists all categories (not only music). */
    public static boolean isAllCategories() {
        return true;
    }

    public boolean isMatisseEnabled() {
        return false;
    }

    public String getAdsAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    public String getPrimaryAdId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    public String getSecondaryAdId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    public String getTrackerId() {
        return "UA-000000000-0";
    }

    // ---- flags that follow the region check ----

    /** Download buttons and the player's download action. */
    public static boolean isDownloadEnabled() {
        return allowed;
    }

    /** The rows' download menu. */
    public static boolean isMenuEnabled() {
        return allowed;
    }

    /** The settings' download-folder and pause rows. */
    public static boolean isFeatureEnabled() {
        return allowed;
    }

    // ---- region check ----

    /**
     * Runs every check the Builder switched on and keeps the result for the flags above. A check
     * fails when its country code (case-insensitive) is in the disallow list; the VPN check fails
     * when a VPN is active.
     */
    public synchronized boolean isAllowed() {
        boolean result = runChecks();
        allowed = result;
        return result;
    }

    private boolean runChecks() {
        if (context == null) {
            return false;
        }
        if (checkSim && isDisallowed(RegionUtils.getSimCountry(context))) {
            return false;
        }
        if (checkNetwork && isDisallowed(RegionUtils.getNetworkCountry(context))) {
            return false;
        }
        if (checkLocale && (isDisallowed(RegionUtils.getLocaleCountry(context))
                || isDisallowed(Locale.getDefault().getCountry()))) {
            return false;
        }
        if (checkTimeZone && isDisallowed(RegionUtils.getTimeZoneCountry())) {
            return false;
        }
        if (checkVpn && isVpnActive(context)) {
            return false;
        }
        return true;
    }

    private boolean isDisallowed(String country) {
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        for (String code : disallowCodes) {
            if (code != null && code.trim().equalsIgnoreCase(country.trim())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean isVpnActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        NetworkInfo vpn = manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpn != null && vpn.isConnected();
    }

    /**
     * Sets up the region check: the disallowed country codes and which checks run.
     */
    public static class Builder {
        private final Context context;
        private String key;
        private String[] disallowCodes = new String[0];
        private boolean checkSim;
        private boolean checkNetwork;
        private boolean checkLocale;
        private boolean checkTimeZone;
        private boolean checkVpn;

        public Builder(Context context) {
            this.context = context;
        }

        /** The app's key, kept as given. */
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /** The disallowed country codes, read from a string-array resource. */
        public Builder setDisallowCodes(int arrayResId) {
            String[] codes = context.getResources().getStringArray(arrayResId);
            this.disallowCodes = codes != null ? codes : new String[0];
            return this;
        }

        public Builder checkSim(boolean check) {
            this.checkSim = check;
            return this;
        }

        public Builder checkNetwork(boolean check) {
            this.checkNetwork = check;
            return this;
        }

        public Builder checkLocale(boolean check) {
            this.checkLocale = check;
            return this;
        }

        public Builder checkTimeZone(boolean check) {
            this.checkTimeZone = check;
            return this;
        }

        public Builder checkVpn(boolean check) {
            this.checkVpn = check;
            return this;
        }

        /** Puts these settings into the app config and returns it. */
        public AppConfig build() {
            AppConfig config = getInstance();
            synchronized (config) {
                Context appContext = context.getApplicationContext();
                config.context = appContext != null ? appContext : context;
                config.key = key;
                config.disallowCodes = disallowCodes;
                config.checkSim = checkSim;
                config.checkNetwork = checkNetwork;
                config.checkLocale = checkLocale;
                config.checkTimeZone = checkTimeZone;
                config.checkVpn = checkVpn;
            }
            return config;
        }
    }
}
