// Stand-in for the YouTube iframe player library's YouTubePlayer and its web-view implementation
// (com.pierfrancescosoffritti.youtubeplayer, this version not served): a plain player. loadVideo
// buffers while it looks the video up (its duration, from the Data API videos endpoint of the
// configured service URL), then plays; the time runs with the clock (SystemClock) up to the
// duration, where the video ends. Listeners are told on the main looper, with the iframe API's
// state numbers.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.common.base.core.config.AppConfig;
import com.common.base.util.HttpHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubePlayer extends View {
    public static final int UNSTARTED = -1;
    public static final int ENDED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int BUFFERING = 3;
    private static final Pattern ISO_DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AbstractYouTubePlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> setState(ENDED);
    private String videoId;
    private int state = UNSTARTED;
    private boolean playWanted;
    /** The video's length in seconds; 0 while not known. */
    private float duration;
    /** The time in the video at clockMs (SystemClock.elapsedRealtime()). */
    private float second;
    private long clockMs;
    /** Counts loads, so that only the latest lookup is answered. */
    private int loads;

    YouTubePlayer(Context context) {
        super(context);
    }

    public boolean addListener(AbstractYouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    /** Loads the video and plays it from startSeconds: buffering, then playing (or unstarted if not found). */
    public void loadVideo(final String videoId, float startSeconds) {
        final int load = ++loads;
        this.videoId = videoId;
        duration = 0;
        second = Math.max(0, startSeconds);
        playWanted = true;
        setState(BUFFERING);
        final String url = AppConfig.getInstance().serviceUrl(
                "https://www.googleapis.com/youtube/v3/videos?part=contentDetails&id=" + Uri.encode(videoId));
        new Thread(() -> {
            float found = lookUpDuration(url);
            handler.post(() -> {
                if (load == loads && state == BUFFERING) {
                    duration = found;
                    setState(found <= 0 ? UNSTARTED : playWanted ? PLAYING : PAUSED);
                }
            });
        }, "YouTubePlayer:Loader").start();
    }

    public void play() {
        playWanted = true;
        if (state == ENDED) {
            second = 0;
        }
        if (state == PAUSED || state == ENDED) {
            setState(PLAYING);
        }
    }

    public void pause() {
        playWanted = false;
        if (state == PLAYING) {
            setState(PAUSED);
        }
    }

    /** Seeks within the loaded video; seeking to its end ends it, seeking back from the end plays. */
    public void seekTo(float seconds) {
        second = Math.max(0, duration > 0 ? Math.min(seconds, duration) : seconds);
        clockMs = SystemClock.elapsedRealtime();
        if (state == PLAYING || state == PAUSED || state == ENDED) {
            setState(second >= duration ? ENDED : state == ENDED || playWanted ? PLAYING : PAUSED);
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public int getState() {
        return state;
    }

    public float getDuration() {
        return duration;
    }

    public float getCurrentSecond() {
        if (state != PLAYING) {
            return second;
        }
        return Math.min(duration, second + (SystemClock.elapsedRealtime() - clockMs) / 1000f);
    }

    /** Tells the listeners the player is ready (after init). */
    void ready() {
        handler.post(() -> {
            for (AbstractYouTubePlayerListener listener : listeners) {
                listener.onReady();
            }
        });
    }

    void release() {
        loads++;
        handler.removeCallbacks(end);
        listeners.clear();
        state = UNSTARTED;
    }

    private void setState(final int newState) {
        second = getCurrentSecond();
        clockMs = SystemClock.elapsedRealtime();
        boolean changed = newState != state;
        state = newState;
        handler.removeCallbacks(end);
        if (state == PLAYING) {
            handler.postDelayed(end, (long) Math.max(0, (duration - second) * 1000));
        }
        if (changed) {
            handler.post(() -> {
                for (AbstractYouTubePlayerListener listener : listeners) {
                    listener.onStateChange(newState);
                }
            });
        }
    }

    /** The video's length in seconds from the Data API's contentDetails.duration, or 0. */
    private static float lookUpDuration(String url) {
        try {
            JsonArray items = new JsonParser().parse(HttpHelper.get(url))
                    .getAsJsonObject().getAsJsonArray("items");
            Matcher m = ISO_DURATION.matcher(items.get(0).getAsJsonObject()
                    .getAsJsonObject("contentDetails").get("duration").getAsString());
            if (!m.matches()) {
                return 0;
            }
            long seconds = 0;
            int[] unit = {86400, 3600, 60, 1};
            for (int i = 0; i < unit.length; i++) {
                if (m.group(i + 1) != null) {
                    seconds += Long.parseLong(m.group(i + 1)) * unit[i];
                }
            }
            return seconds;
        } catch (Exception e) {
            return 0;
        }
    }
}
