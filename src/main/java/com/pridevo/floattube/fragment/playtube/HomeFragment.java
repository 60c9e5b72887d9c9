package com.pridevo.floattube.fragment.playtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridevo.floating.playvideo.R;

import me.a.a.g;

public class HomeFragment extends g {

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // A TrendingVideoFragment is created and passed with first_container only when
        // a(TrendingVideoFragment.class) returns null. Otherwise nothing is added here.
        if (a(TrendingVideoFragment.class) == null) {
            TrendingVideoFragment trendingVideoFragment = TrendingVideoFragment.newInstance();
            a(R.id.first_container, trendingVideoFragment);
        }
    }

}
