// Stand-in for ExoPlayer 2's Player interface (no served ExoPlayer has the API this app calls):
// the playback states, the listener, and the calls the app and its tests make on a player.
package com.google.android.exoplayer2;

public interface Player {
    /** No media is loaded (before prepare, after stop or an error). */
    int STATE_IDLE = 1;
    /** The media is being loaded. */
    int STATE_BUFFERING = 2;
    /** The media is loaded; with play-when-ready it plays. */
    int STATE_READY = 3;
    /** Playback reached the end of the media. */
    int STATE_ENDED = 4;

    interface EventListener {
        /** Called (on the main looper) when the state or play-when-ready changes. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** Called (on the main looper) when the media can't be loaded; the state is then idle. */
        void onPlayerError(ExoPlaybackException error);
    }

    /** A listener that does nothing; override what you need. */
    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    /** Seeks within the media; seeking to its end ends playback. */
    void seekTo(long positionMs);

    long getCurrentPosition();

    /** The media's duration in ms, or C.TIME_UNSET while it is not known. */
    long getDuration();
}
