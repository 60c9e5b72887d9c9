// Stand-in for ExoPlayer 2's SimpleExoPlayer (no served ExoPlayer has the API this app calls): a
// plain player. prepare() loads the media source on a loader thread (buffering), then reports
// ready, or an error and idle. While ready with play-when-ready the position runs with the clock
// (SystemClock) up to the duration read from the media, where playback ends. Listeners are told
// every change on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMedia = () -> update(STATE_ENDED, getPlayWhenReady());
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** The position at clockMs (SystemClock.elapsedRealtime()). */
    private long positionMs;
    private long clockMs;
    /** Counts prepares and stops, so that only the latest load is answered. */
    private int loads;
    private boolean released;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Loads source from its start, replacing the current one: buffering, then ready or error. */
    public void prepare(final MediaSource source) {
        if (released) {
            return;
        }
        final int load = ++loads;
        mediaSource = source;
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        clockMs = SystemClock.elapsedRealtime();
        update(STATE_BUFFERING, playWhenReady);
        new Thread(() -> {
            long duration = C.TIME_UNSET;
            IOException error = null;
            try {
                duration = source.load();
            } catch (IOException e) {
                error = e;
            }
            final long loadedDuration = duration;
            final IOException loadError = error;
            handler.post(() -> {
                if (load != loads) {
                    return;
                }
                if (loadError != null) {
                    update(STATE_IDLE, playWhenReady);
                    ExoPlaybackException exception = new ExoPlaybackException(loadError);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(exception);
                    }
                } else {
                    durationMs = loadedDuration;
                    update(STATE_READY, playWhenReady);
                }
            });
        }, "ExoPlayer:Loader").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(state, playWhenReady);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        long target = durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
        this.positionMs = Math.max(0, target);
        clockMs = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_ENDED) {
            boolean atEnd = durationMs != C.TIME_UNSET && this.positionMs >= durationMs;
            update(atEnd ? STATE_ENDED : STATE_READY, playWhenReady);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - clockMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** The source of the last prepare, or null. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** Stops loading and playing; the player goes idle and keeps its position. */
    public void stop() {
        loads++;
        update(STATE_IDLE, playWhenReady);
    }

    /** Stops the player for good; its listeners are told nothing more. */
    public void release() {
        stop();
        listeners.clear();
        released = true;
    }

    private void update(int newState, boolean newPlayWhenReady) {
        positionMs = getCurrentPosition();
        clockMs = SystemClock.elapsedRealtime();
        final boolean changed = newState != state || newPlayWhenReady != playWhenReady;
        state = newState;
        playWhenReady = newPlayWhenReady;
        handler.removeCallbacks(endOfMedia);
        if (state == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
        if (changed) {
            handler.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(newPlayWhenReady, newState);
                }
            });
        }
    }
}
