/*
 * Lists videos related to one video id, loads more of them as the user scrolls, and starts
 * playback of a tapped row in the floating player service. setVideoId resets the client and the
 * list and starts the first fetch. The adapter's load-more callback appends a null placeholder
 * entry and fetches again. Each fetch calls searchRelated for the stored id and then
 * fetchVideoDetails for the returned ids inside a deferred Observable. Its result handler removes
 * the last entry when the adapter reports rows, appends the new videos and resets the adapter's
 * loading state.
 */
package com.pridevo.floattube.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.adapter.LoadMoreAdapter;
import com.common.base.adapter.OnItemClickListener;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.RelatedVideoAdapter;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.helper.RxTransformers;
import com.pridevo.floattube.presenter.YouTubeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RelatedVideoView extends FrameLayout {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private RelatedVideoAdapter adapter;

    private String videoId;
    private YouTubeClient repository;

    public RelatedVideoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_pager_related, this, true);
        ButterKnife.bind(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RelatedVideoAdapter(context, new ArrayList<VideoItem>(), recyclerView);
        adapter.setOnItemClickListener(new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int index, VideoItem item) {
                ServiceLauncher.startPlaybackService(context, new VideoPlaylist(adapter.getVideos(), index));
            }
        });
        adapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                com.common.base.util.Logger.d("onLoadMore");
                // The null entry is pushed before the fetch so the result handlers can strip it by
                // removing the last element. Example: with 20 videos, the null lands at index 20
                // and notifyItemInserted(20) shows it.
                adapter.getVideos().add(null);
                adapter.notifyItemInserted(adapter.getVideos().size() - 1);

                fetchRelatedVideos();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void fetchRelatedVideos() {
        // defer runs the blocking repository calls only when the chain is subscribed, not while it
        // is built, so the composed transformer can decide where they run.
        Observable.defer(new Callable<ObservableSource<List<VideoItem>>>(){
            @Override
            public ObservableSource<List<VideoItem>> call() throws Exception {
                return loadVideos();
            }

            public ObservableSource<List<VideoItem>> loadVideos() throws Exception{
                // Each call uses the stored videoId, so a load-more request repeats the same
                // related search.
                List<String> relatedIds = repository.searchRelated(videoId);
                return Observable.just(repository.fetchVideoDetails(relatedIds));
            }
        })
                .compose(RxTransformers.singleIoToMain())
                .subscribe(new DisposableObserver<List<VideoItem>>() {
                    @Override
                    public void onNext(List<VideoItem> videoItems) {
                        // Removes the last entry, which after onLoadMore is its null placeholder.
                        // Example: with 21 entries, the null at index 20 is removed,
                        // notifyItemRemoved(20) uses the new size, and the new videos are appended
                        // after index 19.
                        if (adapter.getItemCount() > 0) {
                            adapter.getVideos().remove(adapter.getVideos().size() - 1);
                            adapter.notifyItemRemoved(adapter.getVideos().size());
                        }
                        adapter.getVideos().addAll(videoItems);
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Errors are printed. A failed load-more drops its placeholder row and lets a
                    // later scroll try again.
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (adapter.getItemCount() > 0) {
                            adapter.getVideos().remove(adapter.getVideos().size() - 1);
                            adapter.notifyItemRemoved(adapter.getVideos().size());
                        }
                        adapter.resetLoading();
                    }
                });

    }

    /**
     * A new YouTubeClient is created for each id, and the list is emptied and redrawn before the
     * first fetch for that id.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
        repository  = new YouTubeClient();
        adapter.getVideos().clear();
        adapter.notifyDataSetChanged();
        fetchRelatedVideos();
    }
}
