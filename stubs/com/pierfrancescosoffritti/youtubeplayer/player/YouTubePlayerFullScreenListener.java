// Stand-in for the YouTube iframe player library's full-screen listener
// (com.pierfrancescosoffritti.youtubeplayer, this version not served).
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
