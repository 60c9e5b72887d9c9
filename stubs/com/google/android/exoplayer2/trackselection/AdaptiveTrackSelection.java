// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (no served ExoPlayer has the API this app
// calls). The stand-in player has no tracks to pick from, so its factory keeps nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
