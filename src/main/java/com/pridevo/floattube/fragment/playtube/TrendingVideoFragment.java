/*
 * Shows the trending video list inside the home screen. VideoListPresenter fetches pages and
 * answers through showVideos or showError. LoadMoreAdapter wraps TrendingVideoAdapter and calls
 * loadNextPage when the end of the list is reached. Pull-to-refresh empties the list and asks the
 * presenter to refresh. Tapping a video starts the playback service with the full list loaded so
 * far.
 */
package com.pridevo.floattube.fragment.playtube;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.adapter.ListDivider;
import com.common.base.adapter.LoadMoreAdapter;
import com.common.base.adapter.OnItemClickListener;
import com.common.base.util.CollectionUtils;
import com.common.base.util.Logger;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.activity.OnlineSettingActivity;
import com.pridevo.floattube.adapter.TrendingVideoAdapter;
import com.pridevo.floattube.presenter.VideoListView;
import com.pridevo.floattube.presenter.VideoListPresenter;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Trending list with pull-to-refresh, load-more paging up to 200 items, and menu entries for
 * search, settings and local videos.
 */
public class TrendingVideoFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener,
        Toolbar.OnMenuItemClickListener, VideoListView {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_result_text)
    TextView noResultText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;

    /**
     * Holds the loaded videos; endlessAdapter wraps it for the recycler view.
     */
    private TrendingVideoAdapter videoAdapter;
    private VideoListPresenter trendingPresenter;
    Unbinder unbinder;
    /**
     * Supplies the loading row and decides whether scrolling to the end triggers loadNextPage.
     */
    private LoadMoreAdapter endlessAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trending_video, container, false);
        unbinder = ButterKnife.bind(this, v);

        setupViews();

        return v;
    }

    public void setupViews() {
        title.setText(getString(R.string.top_video));
        toolbar.inflateMenu(R.menu.menu_trending);

        // The settings entry is hidden when the activity is in PlayTube mode; getActivity() must
        // be a MainActivity.
        boolean inPlayTubeMode = ((MainActivity) getActivity()).isPlayTubeMode();
        toolbar.getMenu().findItem(R.id.action_setting).setVisible(!inPlayTubeMode);
        toolbar.setOnMenuItemClickListener(this);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.red_600, R.color.green_600, R.color.blue_600);

        videoAdapter = new TrendingVideoAdapter(getActivity(), new ArrayList<VideoItem>(), new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int position, VideoItem videoItemList) {
                // Plays all loaded videos, starting at the tapped position.
                ServiceLauncher.startPlaybackService(getActivity(), new VideoPlaylist(videoAdapter.getItems(),
                        position));
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDivider(getActivity()));
        endlessAdapter = new LoadMoreAdapter(recyclerView, videoAdapter, R.layout.item_loading, new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(endlessAdapter);

        // The presenter must exist before the first loadNextPage call, which fetches the first
        // page at once while the progress bar is shown.
        trendingPresenter = new VideoListPresenter(getActivity(), this);

        loadNextPage();

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each call asks the presenter for videos; the same call serves the first load and every
     * load-more.
     */
    private void loadNextPage() {
        trendingPresenter.loadVideos();
    }

    public static TrendingVideoFragment newInstance() {
        Bundle args = new Bundle();
        TrendingVideoFragment fragment = new TrendingVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // Resets the list and the load-more state before refreshing, so refreshed pages are not
        // appended to the old ones.
        noResultText.setVisibility(View.GONE);
        videoAdapter.clear();
        endlessAdapter.reset();
        trendingPresenter.refresh();
    }

    @Override
    public void showError() {
        // Stops both spinners, so a failed initial load or refresh does not keep showing progress.
        progressBar.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);

        noResultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVideos(List<VideoItem> videos) {
        progressBar.setVisibility(View.GONE);
        // The spinners and the loading row are ended before the page is used.
        endlessAdapter.loadingFinished();
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        if (CollectionUtils.isNotEmpty(videos)) {
            videoAdapter.addItems(videos);
            Logger.d("Size " + videos.size());
            // paging stops once 200 videos are shown or a page comes back short (no more pages)
            boolean hasMorePages = videos.size() == 20 && videoAdapter.getItemCount() < 200;
            if (hasMorePages) {
                endlessAdapter.enableLoadMore();
            } else {
                endlessAdapter.disableLoadMore();
            }
        } else {
            // An empty page shows the no-result text and leaves load-more as it was.
            noResultText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Releases the views, then detaches the presenter from this fragment.
        trendingPresenter.detachView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Search and local videos open as fragments on this stack; settings opens a separate
        // activity. Every item, matched or not, is reported as handled.
        switch (item.getItemId()) {
            case R.id.action_search:
                final SearchFragment searchFragment = SearchFragment.newInstance();
                start(searchFragment);
                break;
            case R.id.action_setting:
                startActivity(new Intent(getActivity(), OnlineSettingActivity.class));
                break;
            case R.id.action_local_videos:
                start(LocalVideosFragment.newInstance());
                break;
        }

        return true;
    }
}
