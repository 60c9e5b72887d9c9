/*
 * Starts floating playback for a playlist. On API 23 and up without overlay permission, it sends a
 * local broadcast asking for that permission and starts nothing. Otherwise it picks a service: the
 * YouTube-view service on API 21 and up when the playlist doesn't need ExoPlayer and downloads are
 * disabled, and the ExoPlayer service in every other case. It also posts window-size events on the
 * EventBus.
 */
package com.pridevo.floattube.floatingplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.common.base.core.config.AppConfig;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.events.PlaybackEvent;

import org.greenrobot.eventbus.EventBus;

public class ServiceLauncher {

    public static void startPlaybackService(Context context, VideoPlaylist playlist) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("ACTION_REQUEST_OVERLAY_PERMISSION"));
        } else {
            Intent serviceIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP // for API level < 21, use exoplayer
                    && !playlist.needsExoPlayer() && !AppConfig.isDownloadEnabled()) {
                serviceIntent = new Intent(context, YouTubeViewService.class);
            } else {
                serviceIntent = new Intent(context, ExoPlayerViewService.class);
            }

            // YouTubeViewService's onStartCommand reads the playlist back only under this extra
            // key and this action, so the strings on both sides must match.
            serviceIntent.putExtra("KEY_PLAYING_VIDEO_LIST", playlist);
            serviceIntent.setAction("ACTION_PLAY_VIDEO_LIST");
            context.startService(serviceIntent);
            // An interstitial ad is offered only when the caller is MainActivity; any other
            // context skips it.
            if (context instanceof MainActivity) {
                ((MainActivity) context).maybeShowInterstitialAd();
            }
        }
    }

    public static void postWindowSizeChanged() {
        // YouTubeViewService subscribes to this event, rebuilds its floating params from the
        // current size setting, and collapses.
        EventBus.getDefault().post(new PlaybackEvent());
    }

}
