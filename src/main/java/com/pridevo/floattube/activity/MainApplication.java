/*
 * Application-wide setup that runs once per process before any screen. It disables Logger output
 * and initializes the preference store, Joda-Time Android data, the Google Material icon font and
 * the file downloader, so later code can use them without setting them up itself.
 */
package com.pridevo.floattube.activity;

import android.support.multidex.MultiDexApplication;

import com.common.base.util.Logger;
import com.common.base.util.PreferenceStore;
import com.flurry.android.FlurryAgent;
import com.pridevo.floattube.helper.MediaScanUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.Iconics;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enabled = false;
        PreferenceStore.init(this);
        net.danlew.android.joda.JodaTimeAndroid.init(this);
        Iconics.registerFont(new GoogleMaterial());
        FileDownloader.setup(getApplicationContext());

        // Flurry analytics starts only when MediaScanUtils.isEnabled() returns true.
        if (MediaScanUtils.isEnabled()) {
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .build(this, "YOUR_API_KEY");
        }
    }

}
