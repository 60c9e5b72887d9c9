/*
 * Hosts a two-tab screen whose bottom bar switches between a HomeFragment and a HistoryFragment
 * stacked in R.id.main_content. onCreateView binds the views, asks for storage permissions if they
 * are not granted, and registers a local broadcast receiver. The bottom bar is wired only after
 * ApiKeyManager reports ready. The receiver and onResume share the screenOff flag: a screen-off
 * broadcast sets it, and the next resume shows a lock screen message guarded by a stored
 * preference. selectTab keeps currentTab and the lazily filled fragments array in step.
 */
package com.pridevo.floattube.fragment.online;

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
import com.common.base.util.PreferenceStore;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.fragment.playtube.HistoryFragment;
import com.pridevo.floattube.fragment.playtube.HomeFragment;
import com.pridevo.floattube.helper.AnalyticsUtils;
import com.pridevo.floattube.presenter.ApiKeyManager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import me.yokeyword.fragmentation.SupportFragment;

public class MainOnlineFragment extends SupportFragment {
    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    Unbinder unbinder;
    private int currentTab;
    /**
     * Set by an ACTION_ON_SCREEN_OFF broadcast and cleared by onResume once the message has been
     * shown.
     */
    private boolean screenOff;
    /**
     * One slot per tab, 0 for home and 1 for history; a slot stays null until that tab is first
     * selected.
     */
    private SupportFragment[] fragments = new SupportFragment[2];
    /**
     * Lives from onCreateView to onDestroyView, so broadcasts are handled even while the fragment
     * is paused; any other action is ignored.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_REQUEST_STORAGE_PERMISSION":
                    // Uses request code 100, the same as the check in onCreateView.
                    ActivityCompat.requestPermissions(MainOnlineFragment.this._mActivity, PermissionUtils.STORAGE_PERMISSIONS, 100);
                    return;

                case "ACTION_ON_SCREEN_OFF":
                    screenOff = true;
                    return;
            }
        }
    };

    public static MainOnlineFragment newInstance() {
        Bundle bundle = new Bundle();
        MainOnlineFragment fragment = new MainOnlineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the tab's fragment on first use and adds it to R.id.main_content, then shows it and
     * hides the fragment at currentTab; on the very first call both are the home fragment, since
     * currentTab starts at 0.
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
            }
            loadMultipleRootFragment(R.id.main_content, 0, fragments[i]);
        }
        showHideFragment(fragments[i], fragments[currentTab]);
        currentTab = i;
    }

    private void setupBottomBar() {
        AnalyticsUtils.trackEvent(_mActivity, MainOnlineFragment.class.getName());
        // Tab ids map to slots: tab_explore to 0 and tab_recent to 1, and any other id does
        // nothing. The false flag keeps the listener from firing for the initial tab, so
        // selectTab(0) below opens home explicitly.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelected(int i) {
                switch (i) {
                    case R.id.tab_explore:
                        selectTab(0);
                        break;
                    case R.id.tab_recent:
                        selectTab(1);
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
        View view = inflater.inflate(R.layout.fragment_main_online, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (!PermissionUtils.hasPermissions(_mActivity, PermissionUtils.STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(_mActivity, PermissionUtils.STORAGE_PERMISSIONS, 100);
        }
        // No tab fragment is created and the bar has no listener until the API keys are ready; the
        // listener then calls removeListener on the manager.
        ApiKeyManager.getInstance().load(new ApiKeyManager.ReadyListener() {

            @Override
            public void onReady() {
                setupBottomBar();
                ApiKeyManager.getInstance().removeListener();
            }
        });
        registerStorageReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (screenOffReceiver != null) {
            LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(screenOffReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message needs both a prior screen-off broadcast and a preference that is not yet
        // true; storing true keeps it from appearing again while the preference holds.
        if (screenOff && !PreferenceStore.getInstance().getBoolean("KEY_SHOW_YOUTUBE_DISCLAIMER")) {
            (new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())).content(getActivity().getString(R.string.lock_screen_message)).positiveText(getActivity().getString(R.string.ok)).show();
            screenOff = false;
            PreferenceStore.getInstance().putBoolean("KEY_SHOW_YOUTUBE_DISCLAIMER", true);
        }
    }

    public void registerStorageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REQUEST_STORAGE_PERMISSION");
        filter.addAction("ACTION_ON_SCREEN_OFF");
        LocalBroadcastManager.getInstance(_mActivity).registerReceiver(screenOffReceiver, filter);
    }


}
