/*
 * Finds a direct media URL for a YouTube video id from up to three sources. extractFromLocal
 * parses the watch page on the device with YouTubeExtractor. extractWithFallback asks the
 * extractFromGenTube service set in AppConfig and then, if allowed, the own server. Callers must
 * set the video id first, and each source reports through a LinkCallback. state records the last
 * stage started: 1 local, 2 extractFromGenTube, 3 own server. The two remote stages do their
 * network work inside Observable.defer, so anything thrown there, including I/O failures, becomes
 * onError and then the callback's onError.
 */
package com.pridevo.floattube.manager.extractor;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DefaultObserver;

import com.common.base.core.config.AppConfig;
import com.common.base.core.config.ExtractorConfig;
import com.common.base.util.HttpHelper;
import com.common.base.util.Logger;
import com.google.gson.Gson;
import com.pridevo.floattube.entity.ExtractResult;
import com.pridevo.floattube.helper.AnalyticsUtils;
import com.pridevo.floattube.helper.RxTransformers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class VideoLinkExtractor {
    private Context context;
    private String videoId;
    /**
     * Starts at zero and is set when a stage begins but never reset when it ends, so it shows
     * which stage ran last, not whether one is still running.
     */
    private int state;


    public VideoLinkExtractor(Context context) {
        this.context = context;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getState() {
        return state;
    }

    public OkHttpClient createHttpClient() {
        // A new client is built for each remote call, with 15-second connect, write and read
        // timeouts.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    @SuppressLint("StaticFieldLeak")
    public void extractFromLocal(final LinkCallback callback) {
        // With an empty id this returns without calling either callback method, so a caller
        // waiting on the callback gets no answer.
        if (TextUtils.isEmpty(videoId)) return;
        state = 1;
        String ytUrl = "https://www.youtube.com/watch?v=" + videoId;
        new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                // A null or empty result, or one with no mp4 entry that has audio, ends in
                // onError.
                if (ytFiles != null && ytFiles.size() > 0) {
                    List<YtFile> sortedList = new ArrayList<>();
                    for (int i = 0; i < ytFiles.size(); i++) {
                        YtFile extractedFile = ytFiles.valueAt(i);
                        // Only mp4 entries with an audio bitrate above zero are kept.
                        if (extractedFile.getFormat().getExt().equals("mp4") && extractedFile.getFormat().getAudioBitrate() > 0) {
                            sortedList.add(extractedFile);
                        }
                    }
                    Collections.sort(sortedList, new Comparator<YtFile>() {
                        @Override
                        public int compare(YtFile o1, YtFile o2) {
                            // Sorts descending by height: an entry with 720 comes before one with
                            // 360, so index 0 has the largest value.
                            return o2.getFormat().getHeight() - o1.getFormat().getHeight();
                        }
                    });
                    if (sortedList.size() > 0) {
                        // Only this first entry's URL reaches the callback.
                        final YtFile parsedFromExtractor = sortedList.get(0);
                        ExtractResult extractedResult = new ExtractResult();
                        extractedResult.setTitle(videoMeta.getTitle());
                        extractedResult.setLink(videoMeta.getVideoId());
                        extractedResult.setExtension(parsedFromExtractor.getFormat().getExt());
                        extractedResult.setUrl(parsedFromExtractor.getUrl());
                        Logger.d("LOCAL parsedFromExtractor");
                        Logger.d(parsedFromExtractor.getFormat().getAudioBitrate() + " " + parsedFromExtractor.getFormat().getItag() + " " + parsedFromExtractor.getFormat().getHeight() + " " + parsedFromExtractor.getUrl());
                        // Each source that succeeds logs an analytics event with its own name
                        // before the callback runs.
                        AnalyticsUtils.trackEvent(VideoLinkExtractor.this.context, "getLinkFromLocalExtractor");
                        callback.onSuccess(parsedFromExtractor.getUrl());
                    } else {
                        callback.onError();
                    }
                } else {
                    callback.onError();
                }
            }
        }.extract(ytUrl, false, false);
    }

    public void extractWithFallback(final boolean extractFromOwnServer, final LinkCallback callback) {
        // Sources are tried strictly in order. The own server is asked only after the
        // extractFromGenTube stage fails and only when extractFromOwnServer is true; with false,
        // that failure goes straight to onError.
        extractFromGenTube(new LinkCallback() {
            @Override
            public void onSuccess(String linkExtracted) {
                callback.onSuccess(linkExtracted);
            }

            @Override
            public void onError() {
                if (extractFromOwnServer) {
                    extractFromOwnServer(new LinkCallback() {
                        @Override
                        public void onSuccess(String linkExtracted) {
                            callback.onSuccess(linkExtracted);
                        }

                        @Override
                        public void onError() {
                            callback.onError();
                        }
                    });
                } else {
                    callback.onError();
                }
            }
        });
    }

    private void extractFromGenTube(final LinkCallback callback) {
        // defer builds the observable only at subscription, so the HTTP calls run when and where
        // the transformer below makes the subscription run, and anything thrown in extractLink
        // reaches onError.
        Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                return extractLink();
            }

            private ObservableSource<String> extractLink() throws Exception {
                state = 2;
                ExtractorConfig config = AppConfig.getInstance().getExtractorConfig();
                // With no config, or an empty HTML URL, no request is made and the observable
                // fails with a bare Exception.
                if (config != null) {
                    String url = config.getHtmlUrl();
                    String htmlParseUrl = config.getParseUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // The YOUTUBE_ID placeholder in the configured URL is replaced by the id;
                        // for example, a template ending in v=YOUTUBE_ID with id abc ends in
                        // v=abc.
                        url = url.replace("YOUTUBE_ID", videoId);
                        String html = HttpHelper.get(url);
                        if (TextUtils.isEmpty(html)) {
                            throw new IOException("HTML is empty");
                        } else {
                            // The fetched page is posted as the form field html to the parse URL.
                            // Its JSON reply is read as an ExtractResult, and that result's link
                            // is the value emitted.
                            FormBody body = new FormBody.Builder()
                                    .add("html", html)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(htmlParseUrl)
                                    .post(body)
                                    .build();
                            String jsonResult = createHttpClient().newCall(request)
                                    .execute().body().string();
                            Gson gson = new Gson();
                            ExtractResult extractedResult = gson.fromJson(jsonResult, ExtractResult.class);
                            Logger.d("GENTUBE Extractor");
                            Logger.d(extractedResult.getLink());
                            Logger.d(extractedResult.getTitle());
                            AnalyticsUtils.trackEvent(context, "getLinkFromGenTubeServer");
                            return Observable.just(extractedResult.getLink());
                        }
                    }
                }
                return Observable.error(new Exception());
            }
        }).compose(RxTransformers.singleIoToMain()).subscribe(new DefaultObserver<String>() {
            @Override
            public void onNext(String url) {
                // Either onNext or onError reaches the callback; onComplete only logs.
                deliverUrl(url);
            }

            private void deliverUrl(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onComplete() {
                Logger.d("onComplete");
            }
        });
    }

    private void extractFromOwnServer(final LinkCallback callback) {
        Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                return extractLink();
            }

            private ObservableSource<String> extractLink() throws Exception {
                state = 3;
                // This stage makes one GET to the configured own-server URL, with the id put in
                // place of YOUTUBE_ID, and emits the link field of the JSON reply.
                String url = AppConfig.getInstance().getExtractorConfig().getOwnServerUrl();
                url = url.replace("YOUTUBE_ID", videoId);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                String jsonResult = createHttpClient().newCall(request)
                        .execute().body().string();
                Gson gson = new Gson();
                ExtractResult extractedResult = gson.fromJson(jsonResult, ExtractResult.class);
                Logger.d("YouTube-DL Extractor");
                Logger.d(extractedResult.getLink());
                AnalyticsUtils.trackEvent(context, "getLinkFromMyOwnServer");
                return Observable.just(extractedResult.getLink());
            }
        }).compose(RxTransformers.singleIoToMain()).subscribe(new DefaultObserver<String>() {
            @Override
            public void onNext(String url) {
                deliverUrl(url);
            }

            private void deliverUrl(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
