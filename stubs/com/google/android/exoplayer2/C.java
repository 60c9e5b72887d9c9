// Stand-in for ExoPlayer 2's constants class (com.google.android.exoplayer2.C; no served
// ExoPlayer has the API this app calls): only the "unknown time" value.
package com.google.android.exoplayer2;

public final class C {
    /** A time (e.g. a duration) that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
