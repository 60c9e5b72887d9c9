/*
 * Loads a page of most-popular videos for the device's region on a background thread and passes it
 * to the view. AppConfig.isAllCategories chooses between the unrestricted chart and the chart
 * limited to one category. The YouTubeClient keeps its page token between calls, so each
 * loadVideos fetches the next page, and refresh clears the token to start over.
 */
package com.pridevo.floattube.presenter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.common.base.core.config.AppConfig;
import com.common.base.util.RegionUtils;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.List;
import java.util.concurrent.Callable;

public class VideoListPresenter extends BasePresenter<VideoListView> {

    private Context context;
    private YouTubeClient client;

    public VideoListPresenter(Context context, VideoListView view) {
        super(view);
        this.context = context;
        client = new YouTubeClient();
    }

    public void loadVideos() {
        getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {
            @Override
            public ObservableSource<List<VideoItem>> call() throws Exception {
                String country = RegionUtils.getRegionCode(context);
                // Both client methods return null on I/O failure. Observable.just rejects that
                // null inside defer, so the failure reaches onError and shows the error view.
                return Observable.just(AppConfig.isAllCategories() ? client.fetchPopularVideos(country) : client.fetchPopularMusic(country));
            }
        }).compose(RxTransformers.singleIoToMain()).subscribeWith(new DisposableObserver<List<VideoItem>>() {
            @Override
            public void onNext(List<VideoItem> videoItems) {
                onVideos(videoItems);
            }

            private void onVideos(List<VideoItem> items) {
                getView().showVideos(items);
            }

            @Override
            public void onError(Throwable throwable) {
                getView().showError();
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    public void refresh() {
        // Clearing the token first makes the following request fetch the first page again.
        client.resetPageToken();
        loadVideos();
    }
}
