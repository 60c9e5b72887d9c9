package com.pridevo.floattube.presenter;

import android.content.Context;

import b.a.f_2;
import b.a.g_2;

import com.basekit.core.app.config.AppConfig;
import com.basekit.core.utils.RegionUtils;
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
        getDisposables().a(f_2.a(new Callable<g_2<List<VideoItem>>>() {
            @Override
            public g_2<List<VideoItem>> call() throws Exception {
                String country = RegionUtils.getRegionCode(context);
                return f_2.a(AppConfig.isAllCategories() ? client.fetchPopularVideos(country) : client.fetchPopularMusic(country));
            }
        }).a(RxTransformers.singleIoToMain()).c(new b.a.f.c_2<List<VideoItem>>() {
            @Override
            public void a_(List<VideoItem> videoItems) {
                onVideos(videoItems);
            }

            private void onVideos(List<VideoItem> items) {
                getView().showVideos(items);
            }

            @Override
            public void a(Throwable throwable) {
                getView().showError();
                throwable.printStackTrace();
            }

            @Override
            public void l_() {

            }
        }));
    }

    public void refresh() {
        client.resetPageToken();
        loadVideos();
    }
}
