/*
 * Reads and writes app preferences through the PreferenceStore singleton: floating window size,
 * repeat-one, download folder and pause-on-lock, each under its own fixed key.
 */
package com.pridevo.floattube.helper;

import com.common.base.util.Logger;
import com.common.base.util.PreferenceStore;

public class AppSettings extends PreferenceStore {

    public static float getWindowSize() {
        // Falls back to 0.5 when no window size is stored.
        return getInstance().getFloat("KEY_WINDOW_SIZE", 0.5f);
    }

    public static void setWindowSize(float windowSize) {
        getInstance().putFloat("KEY_WINDOW_SIZE", windowSize);
    }

    public static void setRepeatOne(boolean isRepeatOne) {
        getInstance().putBoolean("KEY_REPEAT_ONE", isRepeatOne);
    }

    public static boolean isRepeatOne() {
        return getInstance().getBoolean("KEY_REPEAT_ONE");
    }

    public static String getDownloadFolder() {
        return getInstance().getString("KEY_DOWNLOAD_FOLDER");
    }

    public static void setDownloadFolder(String downloadFolder) {
        getInstance().putString("KEY_DOWNLOAD_FOLDER", downloadFolder);
    }

    public static boolean isPauseWhenLock() {
        return getInstance().getBoolean("KEY_PAUSE_WHEN_LOCK");
    }

    public static void setPauseWhenLock(boolean pauseWhenLock) {
        getInstance().putBoolean("KEY_PAUSE_WHEN_LOCK", pauseWhenLock);
    }

    /**
     * This writes only when no value is stored yet, so an explicit choice is never overwritten.
     * The default is to pause on lock outside PlayTube mode.
     */
    public static void setDefaultPauseSetting(boolean isPlayTubeMode) {
        // contains() tells a stored false apart from a missing key, which a plain boolean read
        // cannot show; e.g. with nothing stored and isPlayTubeMode true, false is written.
        if (!getInstance().preferences.contains("KEY_PAUSE_WHEN_LOCK")) {
            Logger.d("setDefaultPauseSetting");
            setPauseWhenLock(!isPlayTubeMode);
        }
    }

    /**
     * Protected, so only subclasses and classes in this package can construct it; the base class
     * is given null.
     */
    protected AppSettings() {
        super(null);
    }
}
