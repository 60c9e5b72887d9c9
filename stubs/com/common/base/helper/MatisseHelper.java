// Stand-in for the app maker's base library (not published): its media-picker helper (Matisse).
// Plain: it keeps its settings, and start()/show() show nothing.
package com.common.base.helper;

import android.app.Activity;

public class MatisseHelper {
    private final Activity activity;
    private int minCount;
    private int maxCount;
    private int saveDir;
    private boolean showScanButton;
    private OnScanListener onScanListener;
    private boolean started;

    private MatisseHelper(Activity activity) {
        this.activity = activity;
    }

    public static MatisseHelper with(Activity activity) {
        return new MatisseHelper(activity);
    }

    public MatisseHelper setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public MatisseHelper setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MatisseHelper setSaveDir(int saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public MatisseHelper setShowScanButton(boolean showScanButton) {
        this.showScanButton = showScanButton;
        return this;
    }

    public MatisseHelper setOnScanListener(OnScanListener onScanListener) {
        this.onScanListener = onScanListener;
        return this;
    }

    /** Marks the helper started; nothing is scanned or shown. */
    public void start() {
        started = true;
    }

    /** Shows nothing. */
    public static void show(Activity activity) {
    }
}
