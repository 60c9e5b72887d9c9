/*
 * Supplies the API key for YouTube requests from a process-wide singleton. load checks a stored
 * timestamp to decide between fetching a new key over the network and reusing the one saved in
 * preferences, then notifies one ReadyListener once currentKey is set. A successful fetch saves
 * the key and the timestamp. A failed fetch falls back to the cached key, or to a randomly chosen
 * built-in key when nothing is cached. getApiKey reads currentKey, so callers need load or refresh
 * to have assigned it first.
 */
package com.pridevo.floattube.presenter;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.observers.DisposableCompletableObserver;

import com.common.base.util.HttpHelper;
import com.common.base.util.Logger;
import com.common.base.util.PreferenceStore;
import com.common.base.util.StringCodec;
import com.google.gson.Gson;
import com.pridevo.floattube.entity.ApiKey;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * API Key 动态获取
 */

public class ApiKeyManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ApiKeyManager instance;
    private ApiKey currentKey;
    private ReadyListener listener;
    private List<ApiKey> fallbackKeys;

    public static ApiKeyManager getInstance() {
        if (instance == null) instance = new ApiKeyManager();
        return instance;
    }

    public void load(ReadyListener listener) {
        this.listener = listener;
        initFallbackKeys();

        // The default of 0 makes the elapsed time huge when no fetch has ever succeeded, so the
        // first run always fetches.
        long lastFetch = PreferenceStore.getInstance().getLong("time_stamp", 0l);

        // refetch the key from the server once a day
        if (System.currentTimeMillis() - lastFetch > 60 * 60 * 24 * 1000) {
            // 60 * 60 * 24 * 1000 = 86,400,000 ms. The fetch is asynchronous and notifies the
            // listener later from onComplete, while the cached branch below notifies synchronously
            // before load returns.
            fetchKeyFromServer();
        } else {
            currentKey = loadCachedKey();
            if (this.listener != null) this.listener.onReady();
        }
    }

    /**
     * Rebuilt on every load. randomFallbackKey reads this list, so it has to exist before
     * loadCachedKey can fall back to it.
     */
    private void initFallbackKeys() {
        fallbackKeys = new ArrayList<>();
        fallbackKeys.add(new ApiKey(""));
        fallbackKeys.add(new ApiKey(""));
        fallbackKeys.add(new ApiKey(""));
    }

    private void fetchKeyFromServer() {
        // defer runs the callable only on subscription, so completableIoToMain moves the network
        // work to the io scheduler and delivers onComplete on the main thread.
        Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                ApiKey fetchedKey = null;
                try {
                    String api_url = "";
                    // The URL is passed through StringCodec.decode before it is requested.
                    api_url = StringCodec.decode(api_url);

                    Logger.d("url: " + api_url);

                    String res = HttpHelper.get(api_url);

                    fetchedKey = new Gson().fromJson(res, ApiKey.class);
                    Logger.d("API KEY server: loaded");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (fetchedKey == null) {
                    currentKey = loadCachedKey();
                } else {
                    currentKey = fetchedKey;
                    // The timestamp is written only on success, so a failed fetch is retried on
                    // the next load instead of waiting a day.
                    PreferenceStore.getInstance().putLong("time_stamp", System.currentTimeMillis());
                    PreferenceStore.getInstance().putString("KEY_APP_API_KEY", currentKey.getKey());
                }

                return Completable.complete();
            }
        }).compose(RxTransformers.completableIoToMain()).subscribe(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                // The listener may already have been cleared by removeListener while the fetch was
                // running.
                if (listener != null) listener.onReady();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private ApiKey loadCachedKey() {
        String key = PreferenceStore.getInstance().getString("KEY_APP_API_KEY");
        // A missing or empty stored key selects a random built-in key instead.
        return !TextUtils.isEmpty(key) ? new ApiKey(key) : randomFallbackKey();
    }

    private ApiKey randomFallbackKey() {
        // With three fallback entries, nextInt(3) yields an index from 0 to 2.
        int index = new Random().nextInt(fallbackKeys.size());
        return fallbackKeys.get(index);
    }

    public String getApiKey() {
        return currentKey.getKey();
    }

    /**
     * Fetches regardless of the stored timestamp, and the current listener is notified again when
     * it completes.
     */
    public void refresh() {
        fetchKeyFromServer();
    }

    public void removeListener() {
        listener = null;
    }

    public interface ReadyListener {
        void onReady();
    }
}
