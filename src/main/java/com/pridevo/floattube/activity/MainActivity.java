/*
 * Main screen whose content waits for an asynchronous key check. onCreate asks KeyCheckPresenter
 * to check. onKeyChecked then fixes the mode flag and calls setupContent, which loads the PlayTube
 * or the Online root fragment, builds the interstitial ad, stores the default pause setting and
 * registers a local receiver for overlay-permission requests. That receiver opens the system
 * overlay settings, and onActivityResult reports the outcome by toast. Chosen folders are
 * rebroadcast locally, and maybeShowInterstitialAd uses a stored counter to decide how often the
 * ad shows.
 */
package com.pridevo.floattube.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.common.base.core.ads.InterstitialAd;
import com.common.base.core.config.AppConfig;
import com.common.base.helper.MatisseHelper;
import com.common.base.helper.OnScanListener;
import com.common.base.util.PermissionUtils;
import com.common.base.util.PreferenceStore;
import com.google.android.gms.ads.MobileAds;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.fragment.online.MainOnlineFragment;
import com.pridevo.floattube.fragment.playtube.MainPlayTubeFragment;
import com.pridevo.floattube.helper.AdRequestFactory;
import com.pridevo.floattube.helper.AnalyticsUtils;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.presenter.KeyCheckPresenter;
import com.pridevo.floattube.presenter.KeyCheckView;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

public class MainActivity extends SupportActivity implements FolderChooserDialog.FolderCallback, KeyCheckView {

    /**
     * Built in initInterstitialAd, so it stays null until the key check has answered;
     * maybeShowInterstitialAd checks for that.
     */
    protected InterstitialAd interstitialAd;
    private KeyCheckPresenter presenter;

    // Whether is PlayTube Mode
    private boolean isPlayTubeMode;

    /**
     * Only the overlay-permission action is handled; the filter set up in registerOverlayReceiver
     * admits nothing else.
     */
    private BroadcastReceiver overlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_REQUEST_OVERLAY_PERMISSION":
                    requestOverlayPermission();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        presenter = new KeyCheckPresenter(this, this);
        // The answer arrives in onKeyChecked, and no root fragment is loaded until then.
        presenter.checkKey();
    }

    @Override
    public void onKeyChecked(Boolean keyOk) {
        // A null answer keeps the current flag, which is false on a fresh instance and so selects
        // Online mode; setupContent runs in every case.
        if (keyOk != null) {
            this.isPlayTubeMode = keyOk;
        }
        setupContent();
    }

    private void setupContent() {

        // The MatisseHelper setup runs only when the app config enables it, and it runs before the
        // mode-specific content.
        if (AppConfig.getInstance().isMatisseEnabled()) {
            MatisseHelper.with(this)
                    .setMinCount(0)
                    .setMaxCount(3)
                    .setSaveDir(1)
                    .setShowScanButton(false)
                    .setOnScanListener(new OnScanListener() {
                        @Override
                        public void onScan(int count) {
                            Log.d(MainActivity.class.getName(), Integer.toString(count));
                        }
                    })
                    .start();

            MatisseHelper.show(this);
        }

        // Only PlayTube mode tracks the screen view and initializes the mobile ads SDK with the
        // configured app id; Online mode just loads its fragment.
        if (isPlayTubeMode) {
            // PlayTube Mode
            loadRootFragment(R.id.fl_container, MainPlayTubeFragment.newInstance());
            AnalyticsUtils.trackScreenView(this, "MainActivity");
            MobileAds.initialize(this, AppConfig.getInstance().getAdsAppId());
        } else {
            // Online Mode
            loadRootFragment(R.id.fl_container, MainOnlineFragment.newInstance());
        }

        // Create the interstitial.

        initInterstitialAd();

        AppSettings.setDefaultPauseSetting(this.isPlayTubeMode);

        // The overlay receiver is registered here, after the key check, and unregistered in
        // onDestroy.
        registerOverlayReceiver();
    }

    private void initInterstitialAd() {
        interstitialAd = AdRequestFactory.buildAdRequest(this);

        // The ad shows at once only in PlayTube mode when the external storage read permission is
        // already granted; otherwise it is only built.
        if (isPlayTubeMode && PermissionUtils.hasPermissions(this,
                PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE)) {
            interstitialAd.show(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1234 is the request code passed by requestOverlayPermission; other results are ignored
        // here.
        if (requestCode == 1234) {
            if (Settings.canDrawOverlays(this)) {
                Toast.makeText(this, R.string.permission_overlay_granted, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.permission_overlay_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestOverlayPermission() {
        // Below Android M the request does nothing, so neither a result nor a toast follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, 1234);
        }
    }

    public void registerOverlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REQUEST_OVERLAY_PERMISSION");

        LocalBroadcastManager.getInstance(this).registerReceiver(overlayReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (overlayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(overlayReceiver);
        }
        presenter.detachView();
    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {

    }

    /**
     * Passes the chosen folder's absolute path to local listeners as ACTION_CHANGE_FOLDER under
     * the extra KEY_FOLDER_NAME; this activity does not use the folder itself.
     */
    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File file) {
        Intent intent = new Intent("ACTION_CHANGE_FOLDER");
        intent.putExtra("KEY_FOLDER_NAME", file.getAbsolutePath());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public boolean isPlayTubeMode() {
        return this.isPlayTubeMode;
    }

    /**
     * The stored counter is read, tested and then incremented on every call, whether or not an ad
     * shows. In PlayTube mode a stored 4 gives 4 % 5 == 4, so the ad shows and 5 is stored; 9, 14
     * and so on show again. In Online mode the values 8, 17 and 26 show. Both modes share one
     * counter.
     */
    public void maybeShowInterstitialAd() {
        if (interstitialAd != null) {
            int adsCount = PreferenceStore.getInstance().getInt("ADS_COUNT");
            // Every 5th time in PlayTube mode, every 9th time in Online mode
            boolean showNewAds = (isPlayTubeMode && adsCount % 5 == 4)
                    || (!isPlayTubeMode && adsCount % 9 == 8);

            if (showNewAds && interstitialAd != null) {
                interstitialAd.show(true);
            }

            PreferenceStore.getInstance().putInt("ADS_COUNT", adsCount + 1);
        }
    }
}
