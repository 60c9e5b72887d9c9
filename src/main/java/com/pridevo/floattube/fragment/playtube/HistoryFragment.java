/*
 * Shows watched videos, newest first and capped at 200, and plays the list from a tapped entry.
 * loadHistory queries the VideoItem table, deletes rows past 200 from the database at most once a
 * day, and hands the capped list to the adapter. setupViews must set dao before the first
 * loadHistory. A local reload broadcast runs loadHistory again while the fragment is resumed.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DefaultObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.adapter.ListDivider;
import com.common.base.adapter.OnItemClickListener;
import com.common.base.core.config.AppConfig;
import com.common.base.util.PreferenceStore;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.HistoryAdapter;
import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoItemDao;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.helper.AdRequestFactory;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportFragment;

public class HistoryFragment extends SupportFragment {
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    Unbinder unbinder;
    /**
     * Registered in onResume and unregistered in onPause, so reload requests sent while paused are
     * dropped, and resuming does not reload by itself.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_RELOAD_HISTORY":
                    loadHistory();
                    return;
            }
        }
    };
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    private VideoItemDao dao;
    private HistoryAdapter adapter;

    public static HistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadHistory() {
        // defer holds back the query until subscription, so it runs on the thread the composed
        // transformer subscribes on rather than inside this call.
        Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {
            @Override
            public ObservableSource<List<VideoItem>> call()
                    throws Exception {
                return loadRecords();
            }

            public ObservableSource<List<VideoItem>> loadRecords()
                    throws Exception {
                List<VideoItem> videos = dao.queryBuilder().orderDesc(VideoItemDao.Properties.WatchedAt).list();
                // Trimming reads the full sorted list, so it must run before the cap below
                // shortens it.
                trimHistory(videos);
                // Example: 230 rows give subList(0, 200), 150 rows give subList(0, 150), and an
                // empty table gives an empty list.
                int count = 200;
                if (videos.size() < 200) {
                    count = videos.size();
                }
                // Trimmed rows are deleted from the database but stay in this list, so the cap is
                // what hides them here.
                videos = videos.subList(0, count);
                return Observable.just(videos);
            }
        }).compose(RxTransformers.singleIoToMain()).subscribe(new DefaultObserver<List<VideoItem>>() {
            @Override
            public void onNext(List<VideoItem> videos) {
                updateAdapter(videos);

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    // Deletes the entries past the first 200, at most once a day.
    private void trimHistory(List<VideoItem> list) {
        // Example: a count of 230 makes the loop remove list indices 229 down to 200, 30 entries.
        int count = (int) dao.count();
        long lastTrim = PreferenceStore.getInstance().getLong("delete_history");
        // Both conditions must hold: more than 200 rows and over a day since the time stored under
        // delete_history. The list must hold at least count entries, since indices up to count - 1
        // are read.
        if (count > 200 && System.currentTimeMillis() - lastTrim > DateUtils.DAY_IN_MILLIS) {
            for (int i = count - 1; i >= 200; i--) {
                dao.delete(list.get(i));
            }

            // The time is saved only after a trim, so the daily limit counts from the last actual
            // deletion.
            PreferenceStore.getInstance().putLong("delete_history", System.currentTimeMillis());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (historyReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(historyReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RELOAD_HISTORY");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(historyReceiver, filter);
    }

    /**
     * Runs from onCreateView after binding; the banner is skipped when AppConfig.isAdFree is true.
     */
    public void setupViews() {
        if (!AppConfig.isAdFree()) {
            AdRequestFactory.buildAdRequest(_mActivity).showBanner(bannerView);
        }
        title.setText(R.string.history);
        dao = DatabaseManager.getInstance(getActivity()).getRecordDao().getVideoItemDao();
        adapter = new HistoryAdapter(getActivity(), new ArrayList<VideoItem>(), new OnItemClickListener<VideoItem>() {

            @Override
            public void onItemClick(int position, VideoItem video) {
                // The playlist uses the adapter's current list, at most 200 entries, and starts at
                // the tapped position.
                VideoPlaylist playlist = new VideoPlaylist(adapter.getItems(), position);
                ServiceLauncher.startPlaybackService(getActivity(), playlist);
            }
        });
        recyclerView.addItemDecoration(new ListDivider(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadHistory();

    }

    private void updateAdapter(List<VideoItem> list) {
        adapter.setItems(list);
    }
}
