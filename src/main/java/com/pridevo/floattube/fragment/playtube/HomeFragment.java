/*
 * Shows the home screen: inflates a layout and, the first time the fragment is lazily initialised,
 * loads a TrendingVideoFragment as the root child of first_container, so the home tab displays the
 * trending list.
 */
package com.pridevo.floattube.fragment.playtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridevo.floating.playvideo.R;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeFragment extends SupportFragment {

    /**
     * Attaches an empty argument bundle; the fragment takes no parameters.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain first_container, which onLazyInitView fills.
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A TrendingVideoFragment is created and passed with first_container only when
        // findChildFragment(TrendingVideoFragment.class) returns null. Otherwise nothing is added here.
        if (findChildFragment(TrendingVideoFragment.class) == null) {
            TrendingVideoFragment trendingVideoFragment = TrendingVideoFragment.newInstance();
            loadRootFragment(R.id.first_container, trendingVideoFragment);
        }
    }

}
