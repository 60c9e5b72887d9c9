package com.pridevo.floattube.helper;

import android.content.res.Resources;

/**
 * Screen sizes in pixels, from the system display metrics, so no context is needed. They follow
 * the current orientation.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The widest a non-full-screen player gets: the shorter screen side, so it fits in either
     * orientation. For example 1080 on a 1080x1920 screen, in portrait and in landscape.
     */
    public static int getMaxPlayerWidth() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    /**
     * The player width in the expanded window: the largest player width.
     */
    public static int getExpandedWidth() {
        return getMaxPlayerWidth();
    }
}
