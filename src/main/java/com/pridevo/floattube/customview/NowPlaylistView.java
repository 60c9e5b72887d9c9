/*
 * Shows the playlist that is now playing: a title row that expands a panel with view count,
 * publisher and description, and a list of the playlist's videos, all inside a NestedScrollView.
 * The view starts invisible with the panel collapsed and becomes visible on the first setData
 * call. setData fills the text from the current video, loads the list and, after layout, scrolls
 * the outer scroll view toward the playing row. Tapping a row restarts playback from that index,
 * and tapping the title toggles the panel and its arrow icon and jumps back to the top.
 */
package com.pridevo.floattube.customview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.adapter.OnItemClickListener;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.PlayingListAdapter;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.helper.NumberFormatter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;

public class NowPlaylistView extends LinearLayout {
    @BindView(R.id.videoTitle) TextView videoTitle;
    @BindView(R.id.viewNumber) TextView viewNumber;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.publisher) TextView publisher;
    @BindView(R.id.infoView) LinearLayout infoView;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.expandIcon) IconicsImageView expandIcon;
    @BindView(R.id.nestedScrollView) NestedScrollView nestedScrollView;

    private PlayingListAdapter adapter;


    public NowPlaylistView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_pager_now_playlist, this, true);
        ButterKnife.bind(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PlayingListAdapter(context, new ArrayList<VideoItem>());
        adapter.setOnItemClickListener(new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int index, VideoItem item) {
                ServiceLauncher.startPlaybackService(context, new VideoPlaylist(adapter.getVideos(), index));
            }
        });
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the outer NestedScrollView does all the scrolling; the scroll
        // target computed in setData relies on this.
        recyclerView.setNestedScrollingEnabled(false);
        infoView.setVisibility(GONE);
        setVisibility(INVISIBLE);
    }

    public void setData(final VideoPlaylist playlist) {
        VideoItem video = playlist.getCurrentVideo();
        setVisibility(VISIBLE);
        videoTitle.setText(video.getTitle());
        adapter.setVideos(playlist.getVideos());
        adapter.setSelectedPosition(playlist.getPosition());
        NumberFormatter.setViewCount(getContext(), viewNumber, video);
        publisher.setText(video.getPublisher());
        description.setText(video.getDescription());
        // Deferred so the list can lay out the newly set rows before the current row is looked up;
        // if that row still has no view, the scroll is skipped.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = recyclerView.getLayoutManager().findViewByPosition(playlist.getPosition());
                if (view == null) return;
                float offset;
                // The panel's height is added only while the panel is visible. Example: row y 600,
                // panel height 200 and row height 100 give an offset of 800 and a scroll to 750.
                if(infoView.getVisibility() == View.VISIBLE){
                    offset = view.getY() + infoView.getHeight();
                }else {
                    offset = view.getY();
                }
                nestedScrollView.smoothScrollTo(0, (int) offset - view.getHeight()/2);
            }
        });
    }

    @OnClick(R.id.titleLayout)
    public void onClickTitleLayout() {
        if (infoView.getVisibility() == VISIBLE) {
            infoView.setVisibility(GONE);
            expandIcon.getIcon().icon(GoogleMaterial.Icon.gmd_keyboard_arrow_down);
        } else {
            infoView.setVisibility(VISIBLE);
            expandIcon.getIcon().icon(GoogleMaterial.Icon.gmd_keyboard_arrow_up);
        }
        // Posted so the scroll back to the top runs after the panel's visibility change has been
        // laid out.
        infoView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(0,0);
            }
        });
    }
}
