/*
 * Shows a list of videos inside a frame, built from the shared related-videos layout, and starts
 * the floating playback service when a row is tapped. The constructor inflates the layout, binds
 * the list through ButterKnife and installs an adapter over an empty list. setData later swaps in
 * a playlist's videos, marks its current position and scrolls the list there.
 */
package com.pridevo.floattube.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.adapter.OnItemClickListener;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.PlayingListAdapter;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;

import java.util.ArrayList;

public class DownloadedVideoPlaylistView extends FrameLayout {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private PlayingListAdapter adapter;

    public DownloadedVideoPlaylistView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_pager_related, this, true);
        // With attachToRoot set to true, inflate returns this view itself, so binding v fills this
        // object's annotated fields.
        ButterKnife.bind(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PlayingListAdapter(context, new ArrayList<VideoItem>());
        adapter.setOnItemClickListener(new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int index, VideoItem item) {
                // Playback is handed the adapter's whole current list, with the tapped index as
                // the start position.
                ServiceLauncher.startPlaybackService(context, new VideoPlaylist(adapter.getVideos(), index));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setData(VideoPlaylist playlist) {
        adapter.setVideos(playlist.getVideos());
        adapter.setSelectedPosition(playlist.getPosition());
        recyclerView.scrollToPosition(playlist.getPosition());
    }
}
