// Stand-in for the YouTube iframe player library's init listener
// (com.pierfrancescosoffritti.youtubeplayer, this version not served).
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.support.annotation.NonNull;

public interface YouTubePlayerInitListener {
    /** Called on the main looper with the player; it reports onReady to its listeners next. */
    void onInitSuccess(@NonNull YouTubePlayer youTubePlayer);
}
