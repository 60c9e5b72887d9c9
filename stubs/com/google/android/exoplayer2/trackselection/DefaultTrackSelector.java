// Stand-in for ExoPlayer 2's DefaultTrackSelector (no served ExoPlayer has the API this app
// calls). The stand-in player has no tracks to pick from, so it keeps nothing.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
