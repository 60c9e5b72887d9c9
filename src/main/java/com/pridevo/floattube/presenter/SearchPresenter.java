/*
 * Drives video search and query suggestions for a SearchView2. search stores the query and resets
 * the client's page token so loadResults starts from the first page. Later loadResults calls reuse
 * the stored query and continue from the token the previous page left. Results come in two steps,
 * IDs first and then details, on a background thread. Each suggestion request gets its own
 * SuggestionThread, and starting one cancels the previous one, whose results are then dropped
 * instead of posted to the UI thread.
 */
package com.pridevo.floattube.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.common.base.core.config.AppConfig;
import com.common.base.util.CollectionUtils;
import com.common.base.util.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SearchPresenter extends BasePresenter<SearchView2> {

    /**
     * One client per presenter, so paging state lasts as long as the presenter does.
     */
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

        getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {
            @Override
            public ObservableSource<List<VideoItem>> call() throws Exception {
                // If either client call returns null after an I/O failure, Observable.just(null)
                // throws inside defer, and that error reaches onError, which shows the error view.
                List<String> ids = youtubeClient.searchVideos(query);
                return Observable.just(youtubeClient.fetchVideoDetails(ids));
            }
        }).compose(RxTransformers.singleIoToMain()).subscribeWith(new DisposableObserver<List<VideoItem>>() {
            @Override
            public void onNext(List<VideoItem> videoItems) {
                onResults(videoItems);
            }

            private void onResults(List<VideoItem> items) {
                // An empty result list is reported the same way as a failure.
                if (CollectionUtils.isNotEmpty(items)) {
                    getView().showResults(items);
                } else {
                    getView().showError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.d("onError");
                getView().showError();
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    public void startSuggestions(Activity activity, String query) {
        // Cancelling only sets a flag. The previous thread's HTTP call still finishes, but it
        // skips posting its suggestions.
        if (suggestionThread != null) suggestionThread.setCancelled(true);
        suggestionThread = new SuggestionThread(activity, query);
        suggestionThread.start();
    }

    public void stopSuggestions() {
        if (suggestionThread != null) suggestionThread.setCancelled(true);
    }

    private class SuggestionThread extends Thread {

        private String query = "";
        /**
         * volatile makes the flag written from the caller's thread visible to the worker thread.
         */
        private volatile boolean cancelled = false;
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
            // An empty query posts nothing, so whatever suggestions were shown before remain.
            if (TextUtils.isEmpty(query)) return;
            final List<String> suggestions = fetchSuggestions(query);
            // The flag is checked once, after the fetch. A cancel that arrives after this check
            // still lets this thread's suggestions be posted.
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

        // The base URL passes through AppConfig.serviceUrl before the client, ds and q parameters
        // are appended, and Uri.Builder percent-encodes the query.
        String url = Uri.parse(AppConfig.getInstance().serviceUrl("http://suggestqueries.google.com/complete/search"))
                .buildUpon()
                .appendQueryParameter("client", "youtube")
                .appendQueryParameter("ds", "yt")
                .appendQueryParameter("q", query)
                .build()
                .toString();

        try {
            // The call is synchronous on the suggestion thread, with a new OkHttpClient for each
            // request.
            String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            // strip the JSONP wrapper around the array
            json = json.substring(19, json.length() - 1);
            Logger.i(json);

            JsonParser parser = new JsonParser();
            // After the wrapper is removed, the text must parse as an array whose element 1 is a
            // list of arrays, each starting with a suggestion string.
            JsonArray parent = parser.parse(json).getAsJsonArray();

            JsonArray array = parent.get(1).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                String sugg = array.get(i).getAsJsonArray().get(0).getAsString();
                res.add(sugg);
            }
        } catch (Exception e) {
            // A failure at any step, such as a response shorter than 20 characters, keeps whatever
            // suggestions were added before it.
            e.printStackTrace();
        }

        // Ten parsed suggestions give the first six, and four give all four. The returned subList
        // is a view backed by res.
        return res.subList(0, res.size() < 6 ? res.size() : 6);
    }
}
