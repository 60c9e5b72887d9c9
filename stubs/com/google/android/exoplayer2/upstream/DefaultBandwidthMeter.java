// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (no served ExoPlayer has the API this app
// calls). Nothing picks tracks by bandwidth here, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
