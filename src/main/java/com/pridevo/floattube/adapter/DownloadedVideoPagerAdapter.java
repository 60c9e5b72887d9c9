/*
 * Supplies a one-page pager whose only page is a downloaded-videos playlist view, built once in
 * the constructor and kept for the adapter's life. instantiateItem attaches that same view and
 * returns it as the page key, which lets isViewFromObject match by identity. destroyItem detaches
 * it, and getDownloadedPlaylistView hands out the same instance whether or not it is attached.
 */
package com.pridevo.floattube.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.customview.DownloadedVideoPlaylistView;

public class DownloadedVideoPagerAdapter extends PagerAdapter {
    private Context context;
    private DownloadedVideoPlaylistView playlistView;

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public DownloadedVideoPagerAdapter(Context context) {
        this.context = context;
        // Built here rather than in instantiateItem, so each time the pager removes and re-adds
        // the page it gets back the same object with whatever state it holds.
        playlistView = new DownloadedVideoPlaylistView(this.context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(playlistView);
        return playlistView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position is ignored, so every position gets the same title.
        return context.getString(R.string.downloaded_video);
    }

    public DownloadedVideoPlaylistView getDownloadedPlaylistView() {
        return playlistView;
    }
}
