package com.pridevo.floattube.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import b.a.f_2;
import b.a.g_2;

import com.basekit.core.utils.CollectionUtils;
import com.basekit.core.utils.Logger;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.w;
import okhttp3.z;

public class SearchPresenter extends BasePresenter<SearchView2> {

    private YouTubeClient youtubeClient;

    private String query;
    private SuggestionThread suggestionThread;

    public SearchPresenter(SearchView2 searchView2) {
        super(searchView2);
        youtubeClient = new YouTubeClient();
    }

    public void search(String query) {
        this.query = query;
        youtubeClient.resetPageToken();
        loadResults();
    }

    public void loadResults() {

        getDisposables().a(f_2.a(new Callable<g_2<List<VideoItem>>>() {
            @Override
            public g_2<List<VideoItem>> call() throws Exception {
                List<String> ids = youtubeClient.searchVideos(query);
                return f_2.a(youtubeClient.fetchVideoDetails(ids));
            }
        }).a(RxTransformers.singleIoToMain()).c(new b.a.f.c_2<List<VideoItem>>() {
            @Override
            public void a_(List<VideoItem> videoItems) {
                onResults(videoItems);
            }

            private void onResults(List<VideoItem> items) {
                if (CollectionUtils.isNotEmpty(items)) {
                    getView().showResults(items);
                } else {
                    getView().showError();
                }
            }

            @Override
            public void a(Throwable throwable) {
                Logger.d("onError");
                getView().showError();
                throwable.printStackTrace();
            }

            @Override
            public void l_() {

            }
        }));
    }

    public void startSuggestions(Activity activity, String query) {
        if (suggestionThread != null) suggestionThread.setCancelled(true);
        suggestionThread = new SuggestionThread(activity, query);
        suggestionThread.start();
    }

    public void stopSuggestions() {
        if (suggestionThread != null) suggestionThread.setCancelled(true);
    }

    private class SuggestionThread extends Thread {

        private String query = "";
        private boolean cancelled = false;
        private Activity activity;

        public SuggestionThread(Activity activity, String query) {
            this.activity = activity;
            this.query = query;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            super.run();
            if (TextUtils.isEmpty(query)) return;
            final List<String> suggestions = fetchSuggestions(query);
            if (cancelled) return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().showSuggestions(suggestions);
                }
            });
        }
    }


    /* returns at most six suggestions for the given query */
    public List<String> fetchSuggestions(String query) {
        List<String> res = new ArrayList<>();

        String url = Uri.parse("http://suggestqueries.google.com/complete/search")
                .buildUpon()
                .appendQueryParameter("client", "youtube")
                .appendQueryParameter("ds", "yt")
                .appendQueryParameter("q", query)
                .build()
                .toString();

        try {
            String json = new w().a(new z.a_2().a(url).a()).a().e().d();
            // strip the JSONP wrapper around the array
            json = json.substring(19, json.length() - 1);
            Logger.i(json);

            com.google.b.o parser = new com.google.b.o();
            com.google.b.g parent = parser.a(json).m();

            com.google.b.g array = parent.a(1).m();
            for (int i = 0; i < array.a(); i++) {
                String sugg = array.a(i).m().a(0).c();
                res.add(sugg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res.subList(0, res.size() < 6 ? res.size() : 6);
    }
}
