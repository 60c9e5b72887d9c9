/*
 * Lists download records in a RecyclerView and keeps the list current from local broadcasts.
 * setupViews builds the adapter, creates a DownloadedVideosPresenter that loads the stored
 * records, and then registers the receiver; showVideos replaces the adapter's list. Status
 * broadcasts insert, replace or remove one record in the adapter's own list, while a reload
 * broadcast asks the presenter to load everything again. Tapping a record with a file path starts
 * playback of the whole list from that position. The presenter and receiver are released in
 * onDestroyView.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.adapter.ListDivider;
import com.common.base.adapter.OnItemClickListener;
import com.common.base.util.CollectionUtils;
import com.common.base.util.Logger;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.DownloadAdapter;
import com.pridevo.floattube.entity.DownloadRecord;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.helper.AdRequestFactory;
import com.pridevo.floattube.presenter.DownloadedVideosPresenter;
import com.pridevo.floattube.presenter.DownloadedVideosView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class DownloadFragment extends SupportFragment implements DownloadedVideosView {

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    Unbinder unbinder;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_UPDATE_DOWNLOAD_STATUS":
                    DownloadRecord record = (DownloadRecord) intent.getSerializableExtra("KEY_DOWNLOAD_VIDEO");
                    if (record != null) {
                        // An unknown id is a new download and goes to the top; a known id replaces
                        // its entry in place. Example: a known record at index 3 is stored at 3,
                        // and with status 6 it is then removed, shrinking the list by one and
                        // refreshing everything; any other status only redraws row 3.
                        int i = findVideoIndex(record.getId());
                        if (i == -1) {
                            adapter.getItems().add(0, record);
                            // A full refresh, unlike notifyItemChanged, also reaches the observer
                            // that toggles the empty view.
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.getItems().set(i, record);
                            if (record.getStatus() == 6) {
                                adapter.getItems().remove(record);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                    break;

                case "ACTION_RELOAD_DOWNLOAD_VIDEO":
                    helper.loadDownloadedVideos();
                    break;
            }
        }
    };
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.no_result_view)
    View noResultView;
    private DownloadAdapter adapter;
    private DownloadedVideosPresenter helper;

    public static DownloadFragment newInstance() {
        Bundle bundle = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        unbinder = ButterKnife.bind(this, view);
        Logger.d("onCreateView");
        setupViews();
        return view;
    }

    /**
     * Returns the index of the first record with the given id, or -1 when the list is empty or
     * nothing matches.
     */
    private int findVideoIndex(String id) {
        // indexOf searches again by equals, so the result is the index of the first element equal
        // to the matched record.
        if (CollectionUtils.isNotEmpty(adapter.getItems())) {
            for (DownloadRecord record : adapter.getItems()) {
                if (record.getId().equals(id)) {
                    return adapter.getItems().indexOf(record);
                }
            }

        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the views are unbound the presenter is detached and the receiver unregistered, so
        // later broadcasts stop reaching the adapter.
        unbinder.unbind();
        helper.detachView();
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(downloadReceiver);
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_DOWNLOAD_STATUS");
        filter.addAction("ACTION_RELOAD_DOWNLOAD_VIDEO");
        LocalBroadcastManager.getInstance(_mActivity).registerReceiver(downloadReceiver, filter);
    }

    /**
     * Must run after binding, since it uses the bound views. It starts the first load before
     * registering the receiver, so a broadcast sent between the two is not seen.
     */
    public void setupViews() {

        title.setText(getString(R.string.download));
        AdRequestFactory.buildAdRequest(_mActivity).showBanner(bannerView);
        adapter = new DownloadAdapter(_mActivity, new ArrayList<DownloadRecord>(), new OnItemClickListener<DownloadRecord>() {

            @Override
            public void onItemClick(int position, DownloadRecord currentVideo) {
                // The playlist holds every record, including ones without a file path, so position
                // points at the same entry that was tapped. A record with an empty path shows a
                // toast instead.
                if (!TextUtils.isEmpty(currentVideo.getFilePath())) {
                    List<VideoItem> list = new ArrayList<>();
                    for (DownloadRecord record : adapter.getItems()) {
                        list.add(new VideoItem(record));
                    }
                    ServiceLauncher.startPlaybackService(_mActivity, new VideoPlaylist(list, position));
                    return;
                } else {
                    Toast.makeText(_mActivity, _mActivity.getString(R.string.cannot_play_this_video), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        // RecyclerView calls onChanged only for notifyDataSetChanged, not for item-level
        // notifications such as notifyItemChanged, so the empty view is refreshed only on full
        // updates.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The empty view shows only when adapter.getItemCount() returns 0.
                noResultView.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }

        });
        recyclerView.addItemDecoration(new ListDivider(_mActivity));
        // A zero change duration lets status updates redraw rows without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);
        helper = new DownloadedVideosPresenter(getActivity(), this);
        helper.loadDownloadedVideos();
        registerReceiver();
    }

    @Override
    public void showVideos(List<DownloadRecord> records) {
        // Replaces the adapter's list, which later status broadcasts edit in place.
        adapter.setItems(records);
    }
}
