/*
 * Lists the device's video folders from LocalVideosPresenter in one RecyclerView, and swaps that
 * view's adapter between the folder list and a tapped folder's videos. The title follows each
 * swap. setupViews builds the folder adapter, registers the scan receiver, and only then creates
 * the presenter and asks it to load. The receiver reloads the folders on each
 * ACTION_FILE_SCAN_COMPLETED local broadcast. A tapped video plays the folder's current rows from
 * that row, and Back puts the folder adapter back. onDestroyView unregisters the receiver, unbinds
 * the views and detaches the presenter.
 */
package com.pridevo.floattube.fragment.playtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.adapter.ListDivider;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.DetailFolderVideoAdapter;
import com.pridevo.floattube.adapter.FolderVideoAdapter;
import com.pridevo.floattube.entity.VideoFolder;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.presenter.LocalVideosPresenter;
import com.pridevo.floattube.presenter.LocalVideosView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The device's video folders (LocalVideosPresenter); a tapped folder lists its videos, and Back
 * returns to the folders. The folders reload when a media scan completes.
 */
public class LocalVideosFragment extends SupportFragment implements LocalVideosView, FolderVideoAdapter.OnFolderDeleteListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    private LocalVideosPresenter presenter;
    private FolderVideoAdapter folderAdapter;
    private DetailFolderVideoAdapter videoAdapter;
    /**
     * Reloads the folders on the scan-completed broadcast. It is registered in setupViews and
     * unregistered in onDestroyView, so it fires only while the view exists.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadVideos();
        }
    };

    /**
     * The fragment reads no arguments, so the bundle stays empty.
     */
    public static LocalVideosFragment newInstance() {
        Bundle bundle = new Bundle();
        LocalVideosFragment fragment = new LocalVideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_videos, container, false);
        // Binding must come before setupViews, which uses title and recyclerView; the returned
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    public void setupViews() {
        title.setText(R.string.local_videos);
        // Starts empty and is filled by showVideos once the presenter delivers folders; this
        // fragment receives its delete events.
        folderAdapter = new FolderVideoAdapter(getActivity(), new ArrayList<VideoFolder>());
        folderAdapter.setDeleteListener(this);
        // The divider and layout manager are set once and serve both adapters that are swapped in
        // later.
        recyclerView.addItemDecoration(new ListDivider(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(folderAdapter);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach it, not system-wide ones.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scanReceiver,
                new IntentFilter("ACTION_FILE_SCAN_COMPLETED"));
        presenter = new LocalVideosPresenter(getActivity(), this);
        presenter.loadVideos();
    }

    @Override
    public void showVideos(List<VideoFolder> list) {
        // Updates folderAdapter even while a folder's videos are shown, so the folder list is
        // current when Back swaps it in.
        folderAdapter.setItems(list);
    }

    /** A tapped folder: its videos; a tapped video plays the folder from it. */
    @Override
    public void onItemClick(int position, VideoFolder folder) {
        // The folder name stays as the title until onBackPressedSupport restores the local-videos
        // string.
        title.setText(folder.getName());
        // A new adapter is built for each tapped folder. The listener's two onItemClick overloads
        // are play (with a position) and row removal after a delete (item only).
        videoAdapter = new DetailFolderVideoAdapter(getActivity(), folder.getVideos(), new DetailFolderVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VideoItem videoItem) {
                // Plays the adapter's current items, so rows already removed are not in the
                // playlist. VideoPlaylist copies the list and drops null rows, lowering the
                // position for each null before it: [a, null, b] tapped at 2 becomes [a, b] at 1.
                ServiceLauncher.startPlaybackService(getActivity(), new VideoPlaylist(videoAdapter.getItems(), position));
            }

            @Override
            public void onItemClick(final VideoItem videoItem) {
                // The file was deleted on a worker thread; the row goes on the main thread.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoAdapter.removeItem(videoItem);
                    }
                });
            }
        });
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    public void onFolderDelete(VideoFolder folder) {
        // The row leaves the list first, then the presenter deletes the folder.
        folderAdapter.removeItem(folder);
        presenter.deleteVideo(folder);
    }

    /** Back from a folder's videos shows the folders again. */
    @Override
    public boolean onBackPressedSupport() {
        // Returning false when the folders are already shown leaves the back press to the default
        // handling; otherwise it is consumed after the swap.
        if (recyclerView.getAdapter() == folderAdapter) {
            return false;
        }
        title.setText(R.string.local_videos);
        recyclerView.setAdapter(folderAdapter);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed before the views are unbound and the presenter detached, so a
        // late scan broadcast cannot reach a torn-down view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scanReceiver);
        unbinder.unbind();
        presenter.detachView();
    }
}
