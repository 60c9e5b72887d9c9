// Stand-in for ExoPlayer 2's ExoPlaybackException (no served ExoPlayer has the API this app
// calls): the error a player reports when its media source can't be loaded.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException sourceException) {
        super(sourceException);
    }
}
