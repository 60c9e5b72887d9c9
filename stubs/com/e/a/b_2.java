// Stand-in for an unserved analytics start-up SDK (obfuscated as com.e.a.b_2, an "agent" with a
// nested Builder a_2, shaped like FlurryAgent.Builder): nothing leaves the machine; it keeps that
// a session was started, with which key and log setting.
package com.e.a;

import android.content.Context;

public final class b_2 {
    private static volatile String apiKey;
    private static volatile boolean logEnabled;

    private b_2() {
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

    public static class a_2 {
        private boolean logEnabled;

        /** Switches the SDK's logging on or off. */
        public a_2 a(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /** Starts the session with the API key. */
        public void a(Context context, String apiKey) {
            b_2.logEnabled = logEnabled;
            b_2.apiKey = apiKey;
        }
    }
}
