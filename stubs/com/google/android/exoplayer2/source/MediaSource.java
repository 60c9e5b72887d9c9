// Stand-in for ExoPlayer 2's MediaSource (no served ExoPlayer has the API this app calls): media
// that a player can load.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface MediaSource {

    /** Where the media is read from. */
    Uri getUri();

    /**
     * Opens and reads the media (the player calls this on its loader thread). Returns its duration
     * in ms, or C.TIME_UNSET when the media does not tell it.
     */
    long load() throws IOException;
}
