// Stand-in for the YouTube iframe player library's player listener
// (com.pierfrancescosoffritti.youtubeplayer, this version not served): does nothing by default.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {

    /** The player can take calls (loadVideo, play, ...). */
    public void onReady() {
    }

    /**
     * The player's state, as the iframe API numbers it: -1 unstarted, 0 ended, 1 playing,
     * 2 paused, 3 buffering.
     */
    public void onStateChange(int state) {
    }
}
