/*
 * Shows and edits the floating player settings: popup size, download folder and pausing on screen
 * lock. Values are read from and written to AppSettings, and size changes are also pushed to the
 * player through ServiceLauncher. The folder row first asks for storage permission, then repeats
 * its own click once it is granted. A local broadcast received while the screen is resumed updates
 * the shown and stored folder. The folder and pause rows appear only when AppConfig enables the
 * feature.
 */
package com.pridevo.floattube.fragment.playtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.common.base.core.config.AppConfig;
import com.common.base.util.PermissionUtils;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.floatingplayer.FloatingLayouts;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.helper.ScreenUtils;
import com.pridevo.floattube.helper.MediaScanUtils;
import com.pridevo.floattube.entity.SizeOption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingFragment extends SupportFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.videoSize)
    TextView videoSize;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.downloadFolder)
    TextView downloadFolder;
    @BindView(R.id.pauseVideoSettingSwitch)
    SwitchCompat pauseVideoSettingSwitch;
    @BindView(R.id.pauseSettingBtn)
    LinearLayout pauseSettingBtn;
    @BindView(R.id.changeDownloadFolderBtn)
    LinearLayout changeDownloadFolderBtn;

    /**
     * ButterKnife binding from onCreateView, released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Created on the first permission grant and used to delay the repeated click.
     */
    private Handler handler;
    /**
     * View id of the click that triggered the permission request; that view is clicked again after
     * a grant.
     */
    private int pendingButtonId;

    /**
     * Set by newInstance and read by updateViews to hide the toolbar.
     */
    private boolean hideToolbar;

    /**
     * Handles only ACTION_CHANGE_FOLDER: it shows the folder name from KEY_FOLDER_NAME and saves
     * it as the download folder.
     */
    private BroadcastReceiver folderChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setExtrasClassLoader(getClass().getClassLoader());
            String action = intent.getAction();
            switch (action) {
                case "ACTION_CHANGE_FOLDER":
                    String newFolder = intent.getStringExtra("KEY_FOLDER_NAME");
                    downloadFolder.setText(newFolder);
                    AppSettings.setDownloadFolder(newFolder);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, v);
        updateViews();

        return v;
    }

    public void updateViews() {
        // Fills each row from the current settings; it is called once the views are bound.
        toolbar.setVisibility(hideToolbar ? View.GONE : View.VISIBLE);
        title.setText(getString(R.string.setting));
        updateVideoSizeText();

        // Without the feature, the folder and pause rows are hidden and the folder text is left
        // unset.
        if (AppConfig.isFeatureEnabled()) {
            downloadFolder.setText(MediaScanUtils.getDownloadDirectory());
            changeDownloadFolderBtn.setVisibility(View.VISIBLE);
            pauseSettingBtn.setVisibility(View.VISIBLE);
        } else {
            changeDownloadFolderBtn.setVisibility(View.GONE);
            pauseSettingBtn.setVisibility(View.GONE);
        }

        pauseVideoSettingSwitch.setChecked(AppSettings.isPauseWhenLock());
    }

    public static SettingFragment newInstance(boolean hideToolbar) {
        SettingFragment fragment = new SettingFragment();
        fragment.hideToolbar = hideToolbar;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A repeated click still waiting for its second would find no view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unbinder.unbind();
    }

    @OnClick(R.id.changeSizeBtn)
    public void onchangeSizeBtnClicked() {
        // Builds three size choices as fractions of the screen width, and gives each label its
        // resulting pixel size. On a 1080-pixel-wide screen, Small is 540 wide and 540*9/16 = 303
        // high plus the top_floating_height bar.
        final List<SizeOption> sizes = new ArrayList<>();
        sizes.add(new SizeOption(getString(R.string.small), 0.5f));
        sizes.add(new SizeOption(getString(R.string.medium), 2f / 3f));
        sizes.add(new SizeOption(getString(R.string.large), 10f / 11f));

        int currentSelection = -1;
        for (int i = 0; i < sizes.size(); i++) {
            SizeOption size = sizes.get(i);
            int width = (int) (ScreenUtils.getScreenWidth() * size.getRatio());
            int height = width * 9 / 16 + _mActivity.getResources().getDimensionPixelSize(R.dimen.top_floating_height);

            String newText = size.getLabel() + " (" + width + "x" + height + ")";
            size.setLabel(newText);

            // Floats are compared exactly, so the stored ratio must equal one of these three
            // values to be preselected; otherwise the selection stays -1.
            if (size.getRatio() == AppSettings.getWindowSize()) {
                currentSelection = i;
            }
        }

        new MaterialDialog.Builder((getActivity()))
                .title(R.string.choose_popup_player_size)
                .items(sizes)
                .itemsCallbackSingleChoice(currentSelection, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Saves the chosen ratio, tells the floating player the size changed and
                        // refreshes the size row. Returning true accepts the choice.
                        AppSettings.setWindowSize(sizes.get(which).getRatio());

                        ServiceLauncher.postWindowSizeChanged();
                        updateVideoSizeText();
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    private void updateVideoSizeText() {
        // The height is a 16:9 video of the current float width plus the popup's top bar, with
        // integer division rounding down.
        int videoWidth = (int) FloatingLayouts.getFloatWidth();
        int videoHeight = videoWidth * 9 / 16 + _mActivity.getResources().getDimensionPixelSize(R.dimen.top_floating_height);
        videoSize.setText(videoWidth + "x" + videoHeight);
    }

    @OnClick(R.id.changeDownloadFolderBtn)
    public void onchangeDownloadFolderBtnClicked() {
        // Set before the permission check, so the retry after a grant clicks this same button.
        pendingButtonId = R.id.changeDownloadFolderBtn;
        String[] permissions = PermissionUtils.STORAGE_PERMISSIONS;
        if (PermissionUtils.hasPermissions(getActivity(), permissions)) {
            MainActivity mainActivity = (MainActivity) getActivity();
            String currentDirectory = MediaScanUtils.getDownloadDirectory();

            // Starts in the parent of the current download folder when that folder exists, and
            // otherwise at the external storage root.
            String initialDirectory = new File(currentDirectory).exists() ? org.apache.commons.io.FilenameUtils.getFullPathNoEndSeparator(currentDirectory) : Environment.getExternalStorageDirectory().getAbsolutePath();
            new FolderChooserDialog.Builder(mainActivity)

                    .chooseButton(R.string.md_choose_label)
                    .allowNewFolder(true, 0)

                    .initialPath(initialDirectory)
                    .show(getActivity());
        } else {
            // Request code 1 routes the answer to onRequestPermissionsResult, which retries the
            // click.
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // When every permission is granted, the click is repeated after one second and now
                // passes the permission check. A denial does nothing.
                if (PermissionUtils.allGranted(grantResults)) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // repeat the click that asked for the permission
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getView().findViewById(pendingButtonId).performClick();
                        }
                    }, 1000);
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered only between onResume and onPause, so folder changes
        // broadcast while the screen is paused are not shown here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHANGE_FOLDER");
        LocalBroadcastManager.getInstance(_mActivity)
                .registerReceiver(folderChangeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(_mActivity)
                .unregisterReceiver(folderChangeReceiver);
    }

    @OnClick(R.id.pauseSettingBtn)
    public void onSettingPauseClicked() {
        // Toggles the switch first, then stores its new state, so the switch and the setting
        // match.
        pauseVideoSettingSwitch.setChecked(!pauseVideoSettingSwitch.isChecked());
        AppSettings.setPauseWhenLock(pauseVideoSettingSwitch.isChecked());
    }
}
