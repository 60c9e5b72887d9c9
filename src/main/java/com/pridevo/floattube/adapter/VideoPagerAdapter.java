/*
 * Supplies a two-page pager: page 0 is the now-playing playlist and page 1 is the related-videos
 * list. Both views are built once in the constructor and reused each time the pager adds or
 * removes a page. instantiateItem returns the view itself as the page key, so isViewFromObject can
 * match by identity. The getters give callers the same instances whether or not the pages are
 * attached.
 */
package com.pridevo.floattube.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.customview.NowPlaylistView;
import com.pridevo.floattube.customview.RelatedVideoView;

public class VideoPagerAdapter extends PagerAdapter {
    private Context context;
    private NowPlaylistView nowPlaylistView;
    private RelatedVideoView relatedVideoView;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public VideoPagerAdapter(Context context) {
        this.context = context;
        // Both pages are created up front rather than in instantiateItem, so their state lives as
        // long as the adapter.
        nowPlaylistView = new NowPlaylistView(this.context);
        relatedVideoView = new RelatedVideoView(this.context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Any position other than 0 gets the related view; getCount of 2 keeps positions to 0 and
        // 1.
        if (position == 0) {
            container.addView(nowPlaylistView);
            view = nowPlaylistView;
        } else {
            container.addView(relatedVideoView);
            view = relatedVideoView;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only detaches the view. The adapter keeps its reference, so the next instantiateItem
        // re-adds the same object.
        container.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.now_playlist);
            case 1:
                return context.getString(R.string.related);
            // Positions beyond the two pages get an empty title.
            default:
                return "";
        }
    }

    public NowPlaylistView getNowPlaylistView() {
        return nowPlaylistView;
    }

    public RelatedVideoView getRelatedVideoView() {
        return relatedVideoView;
    }
}
