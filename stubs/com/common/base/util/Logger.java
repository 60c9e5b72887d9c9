// Stand-in for the app maker's base library (not published): its Logger, written once here for
// every package name the app used for it.
package com.common.base.util;

import android.util.Log;

/**
 * Debug logging that can be switched off as a whole through {@link #enabled}.
 */
public final class Logger {
    private static final String TAG = "FloatTube";

    /** When false, nothing is logged. */
    public static volatile boolean enabled = true;

    private Logger() {
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void i(String message) {
        if (enabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (enabled) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
