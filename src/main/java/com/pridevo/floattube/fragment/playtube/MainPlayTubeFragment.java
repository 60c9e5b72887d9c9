/*
 * Hosts a four-tab screen whose bottom bar switches between home, history, download and setting
 * fragments stacked in R.id.main_content. onCreateView binds the views and asks for storage
 * permissions if they are not granted. The bottom bar is wired only after ApiKeyManager reports
 * ready. Each tab fragment is created on first selection and kept in the fragments array, with
 * currentTab naming the one shown. A local receiver, active between onResume and onPause, repeats
 * the permission request when a broadcast asks for it.
 */
package com.pridevo.floattube.fragment.playtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.util.PermissionUtils;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.helper.AnalyticsUtils;
import com.pridevo.floattube.presenter.ApiKeyManager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import me.yokeyword.fragmentation.SupportFragment;

public class MainPlayTubeFragment extends SupportFragment {
    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    Unbinder unbinder;
    private int currentTab;
    /**
     * Slots 0 to 3 hold home, history, download and setting; each stays null until its tab is
     * first chosen.
     */
    private SupportFragment[] fragments = new SupportFragment[4];
    private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_REQUEST_STORAGE_PERMISSION":
                    ActivityCompat.requestPermissions(MainPlayTubeFragment.this._mActivity, PermissionUtils.STORAGE_PERMISSIONS, 100);
                    return;
            }
        }
    };

    public static MainPlayTubeFragment newInstance() {
        Bundle bundle = new Bundle();
        MainPlayTubeFragment fragment = new MainPlayTubeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On first use the fragment is created and added to R.id.main_content, then showHideFragment
     * shows it and hides the fragment at currentTab. Example: choosing download from home fills
     * slot 2, shows it, hides slot 0 and sets currentTab to 2.
     */
    private void selectTab(int i) {
        if (fragments[i] == null) {
            switch (i) {
                case 0:
                    fragments[i] = HomeFragment.newInstance();
                    break;

                case 1:
                    fragments[i] = HistoryFragment.newInstance();
                    break;

                case 2:
                    fragments[i] = DownloadFragment.newInstance();
                    break;

                case 3:
                    fragments[i] = SettingFragment.newInstance(false);
                    break;
            }
            loadMultipleRootFragment(R.id.main_content, 0, fragments[i]);
        }
        showHideFragment(fragments[i], fragments[currentTab]);
        currentTab = i;
    }

    private void setupBottomBar() {
        AnalyticsUtils.trackEvent(_mActivity, "PlayTube Video");
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelected(int i) {
                // tab_download maps to slot 2, tab_explore to 0, tab_recent to 1 and tab_setting
                // to 3. The false flag keeps the listener from firing for the initial tab, so
                // selectTab(0) below opens home.
                switch (i) {
                    case R.id.tab_download:
                        selectTab(2);
                        break;
                    case R.id.tab_explore:
                        selectTab(0);
                        break;
                    case R.id.tab_recent:
                        selectTab(1);
                        break;
                    case R.id.tab_setting:
                        selectTab(3);
                        break;
                    default:
                        break;
                }
            }

        }, false);
        selectTab(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_playtube, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (!PermissionUtils.hasPermissions(_mActivity, PermissionUtils.STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(_mActivity, PermissionUtils.STORAGE_PERMISSIONS, 100);
        }
        // Until the keys are ready no tab fragment exists; the listener then calls removeListener
        // on the manager.
        ApiKeyManager.getInstance().load(new ApiKeyManager.ReadyListener() {

            @Override
            public void onReady() {
                setupBottomBar();
                ApiKeyManager.getInstance().removeListener();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so permission requests are handled only while
        // the fragment is resumed.
        if (storageReceiver != null) {
            LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(storageReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerStorageReceiver();
    }

    public void registerStorageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REQUEST_STORAGE_PERMISSION");
        LocalBroadcastManager.getInstance(_mActivity).registerReceiver(storageReceiver, filter);
    }


}
