// Stand-in for the Flurry analytics SDK's FlurryAgent and its Builder (the served SDK talks only to
// its maker's servers, which are not reached from here): nothing leaves the machine; it keeps that
// a session was started, with which key and log setting.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static volatile String apiKey;
    private static volatile boolean logEnabled;

    private FlurryAgent() {
    }

    /** Whether a session was started. */
    public static boolean isSessionActive() {
        return apiKey != null;
    }

    /** The API key the session was started with, or null. */
    public static String getApiKey() {
        return apiKey;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static class Builder {
        private boolean logEnabled;

        /** Switches the SDK's logging on or off. */
        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /** Starts the session with the API key. */
        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.apiKey = apiKey;
        }
    }
}
