/*
 * Runs a YouTube player in a system overlay window that can be dragged, expanded or sent full
 * screen. onCreate inflates the view, wires the buttons, pager and screen monitor, and adds the
 * window; onStartCommand then either starts playback of a playlist or collapses the window. The
 * player view is initialized once, its ready callback publishes youTubePlayer, and every load goes
 * through loadVideo, which also writes history and refreshes the pager pages. collapse, expand and
 * fullScreen each set which bars show, resize the player view and swap the window params, and
 * collapsed records which state to return to after full screen. EventBus events resize the window,
 * stop the service or leave full screen.
 */
package com.pridevo.floattube.floatingplayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.common.base.core.config.AppConfig;
import com.common.base.util.Logger;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.FullScreenPlayerActivity;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.adapter.VideoPagerAdapter;
import com.pridevo.floattube.manager.DownloadBroadcaster;
import com.pridevo.floattube.manager.HistoryWriter;
import com.pridevo.floattube.manager.HomeKeyWatcher;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.events.BackPressEvent;
import com.pridevo.floattube.events.EventTag;
import com.pridevo.floattube.events.ExitFullScreenEvent;
import com.pridevo.floattube.events.PlaybackEvent;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.helper.ScreenUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YouTubeViewService extends Service implements View.OnClickListener {

    private View toolbar;
    private View floatView;
    private WindowManager windowManager;
    /**
     * These are the floating-window params; the drag listener moves x and y on this object, and
     * collapse copies them so the window returns to its last position.
     */
    private WindowManager.LayoutParams layoutParams;
    private YouTubePlayerView playerView;

    private View topLayout;
    private ViewPager viewPager;
    private IconicsImageView repeatButton;
    private View downloadButton;
    private VideoPagerAdapter pagerAdapter;
    private Handler handler;
    private HomeKeyWatcher screenMonitor;

    /**
     * Set in onReady at the same moment youTubePlayer is published; loadVideo checks it before
     * refreshing the pager.
     */
    private boolean playerReady;
    /** Set when the player view is initialized, which happens once for the service's life. */
    private boolean playerInitialized;
    /**
     * Starts true because the window is first added with floating params; leaving full screen
     * reads it to choose between collapse and expand.
     */
    private boolean collapsed = true;
    private VideoPlaylist playlist;
    /**
     * Null until onReady, so loadVideo and the screen callbacks check it before use.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // The subscriber methods below receive events from now on, and onDestroy unregisters them.
        EventBus.getDefault().register(this);
        setTheme(R.style.ServiceTheme);
        // loadVideo posts its pager updates through this handler onto the main thread.
        handler = new Handler(Looper.getMainLooper());
        setupFloatView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupFloatView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        floatView = layoutInflater.inflate(R.layout.youtube_float_view_player, null, false);

        floatView.findViewById(R.id.closeBtn).setOnClickListener(this);
        floatView.findViewById(R.id.expandWindow).setOnClickListener(this);
        floatView.findViewById(R.id.backBtn).setOnClickListener(this);
        floatView.findViewById(R.id.openAppBtn).setOnClickListener(this);
        floatView.findViewById(R.id.closeToolBarBtn).setOnClickListener(this);
        downloadButton = floatView.findViewById(R.id.downloadBtn);
        // ServiceLauncher picks this service only when downloads are disabled, so on that path
        // this button stays hidden.
        downloadButton.setVisibility(!AppConfig.isDownloadEnabled() ? View.GONE : View.VISIBLE);
        downloadButton.setOnClickListener(this);
        repeatButton =  floatView.findViewById(R.id.repeatBtn);
        repeatButton.setOnClickListener(this);
        // Needs repeatButton assigned just above.
        updateRepeatIcon();

        topLayout = floatView.findViewById(R.id.topLayout);
        viewPager = floatView.findViewById(R.id.viewPager);
        toolbar = floatView.findViewById(R.id.toolbar);
        playerView = floatView.findViewById(R.id.youTubePlayerView);
        // These three helpers read viewPager, toolbar and floatView, so they must run after the
        // lookups above.
        setupPager();
        blockToolbarTouch();
        setupScreenMonitor();

        // layoutParams is still null here, so the window starts at the default position.
        layoutParams = FloatingLayouts.createFloatParams(this, layoutParams);
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float touchX;
            private float touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On down, the window origin and the raw finger position are recorded;
                        // each move adds the finger's total offset to that origin. For example,
                        // with the window at (100, 200) and the finger going from (50, 50) to (80,
                        // 20), the window moves to (130, 170).
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.x = startX + (int) (event.getRawX() - touchX);
                        layoutParams.y = startY + (int) (event.getRawY() - touchY);
                        // windowManager is assigned after this listener is set but before addView,
                        // so it is set before any touch can arrive.
                        windowManager.updateViewLayout(floatView, layoutParams);
                        break;
                    default:
                        // Other actions are not consumed.
                        return false;
                }
                return true;
            }
        });
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatView, layoutParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty or unknown action does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "ACTION_PLAY_VIDEO_LIST":
                        playlist = (VideoPlaylist)
                                intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
                        startPlayback();
                        break;
                    case "ACTION_MINIMUM_WINDOW":
                        collapse();
                        break;
                }
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player, window and monitor are torn down only if setup created the view. Full screen
        // is left before the player is released.
        if (floatView != null) {
            playerView.exitFullScreen();
            playerView.release();
            windowManager.removeView(floatView);
            screenMonitor.unregister();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
            // stopSelf leads to onDestroy, which removes the window.
            case R.id.closeToolBarBtn:
                stopSelf();
                break;

            case R.id.expandWindow:
                expand();
                break;

            case R.id.backBtn:
                collapse();
                break;
            case R.id.openAppBtn:
                // The window shrinks before the app comes forward. NEW_TASK lets a service context
                // start the activity, and CLEAR_TOP reuses an existing MainActivity.
                collapse();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.repeatBtn:
                // Toggles the stored setting that onStateChange reads when a video ends.
                AppSettings.setRepeatOne(!AppSettings.isRepeatOne());
                updateRepeatIcon();
                break;
            case R.id.downloadBtn:
                // playlist is null until the first play request, and then the button does nothing.
                if (playlist != null) {
                    DownloadBroadcaster
                            .startDownloadInBackground(this, playlist.getCurrentVideo());
                }
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void startPlayback() {
        // The player view is initialized once. A later request only loads the new playlist's
        // current video; before onReady that load is skipped, and onReady loads it.
        if (!playerInitialized) {
            // The flag is set before initialize, so a second request takes the else branch even
            // while initialization is still pending.
            playerInitialized = true;
            playerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(@NonNull YouTubePlayer youTubePlayer) {
                    youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            // youTubePlayer is published only here, so loadVideo ignores every
                            // call made before the player is ready.
                            YouTubeViewService.this.youTubePlayer = youTubePlayer;
                            Logger.d("onReady");
                            playerReady = true;
                            // Reads the playlist field at ready time, so the latest playlist
                            // requested before readiness is the one that plays.
                            loadVideo(playlist.getCurrentVideo());
                        }

                        @Override
                        public void onStateChange(int state) {
                            // 0: playback ended
                            if (state == YouTubePlayer.ENDED) {
                                // Repeat-one replays the same video from the start. Otherwise the
                                // next video loads, and if getNextVideo returns null, loadVideo
                                // does nothing.
                                if (AppSettings.isRepeatOne()) {
                                    YouTubeViewService.this.youTubePlayer.seekTo(0);
                                } else {
                                    loadVideo(playlist.getNextVideo());
                                }
                            }
                        }
                    });
                }
            }, true);
            // Custom action 2 goes to the previous video and custom action 3 to the next.
            playerView.getPlayerUIController()
                    .setCustomAction2(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadVideo(playlist.getPreviousVideo());
                        }
                    });
            playerView.getPlayerUIController()
                    .setCustomAction3(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadVideo(playlist.getNextVideo());
                        }
                    });
            // The window starts collapsed, so the custom actions begin hidden.
            setControlsVisible(false);
            setupFullScreenListener();
        } else {
            loadVideo(playlist.getCurrentVideo());
        }
    }

    private void setupPager() {
        pagerAdapter = new VideoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = floatView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @SuppressWarnings("ClickableViewAccessibility")
    private void blockToolbarTouch() {
        // Consuming every touch keeps touches on the toolbar from reaching the window's drag
        // listener.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void loadVideo(final VideoItem video) {
        // A null video, or a player not ready yet, is ignored. No load, no history entry and no
        // page update happen.
        if (video == null || youTubePlayer == null) return;

        // Each load starts at 0 seconds and writes one history entry.
        youTubePlayer.loadVideo(video.getId(), 0);
        HistoryWriter.saveHistory(this, video);

        // playerReady is true whenever youTubePlayer is set, so in practice only a null playlist
        // skips the page refresh.
        if (playlist != null && playerReady) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.getNowPlaylistView().setData(playlist);
                    pagerAdapter.getRelatedVideoView().setVideoId(video.getId());
                }
            });
        }
    }

    private void collapse() {
        collapsed = true;
        setViewState(ViewState.COLLAPSE);

        // The player view's own layout params are changed in place, and the window update below
        // lays it out again. For example, a floating width of 640 makes the player 640 by 360.
        ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        playerParams.width = (int) FloatingLayouts.getFloatWidth();
        playerParams.height = FloatingLayouts.getFloatHeight(playerParams.width);

        // The new params copy x and y from layoutParams, so the window goes back to its last
        // dragged spot; the field itself stays the object that the drag listener moves.
        windowManager.updateViewLayout(floatView, FloatingLayouts.createFloatParams(this, layoutParams));
        setControlsVisible(false);
    }

    private void expand() {
        collapsed = false;
        setViewState(ViewState.EXPAND);

        ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        // The player takes the maximum player width and the window fills the screen, and the
        // custom actions are shown.
        playerParams.width = ScreenUtils.getMaxPlayerWidth();
        playerParams.height = FloatingLayouts.getFloatHeight(playerParams.width);

        windowManager.updateViewLayout(floatView, FloatingLayouts.createExpandedParams());
        setControlsVisible(true);
    }

    private void fullScreen() {
        Intent intent = new Intent(this, FullScreenPlayerActivity.class);
        // NEW_TASK is needed because the activity is started from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // collapsed is left unchanged, so leaving full screen returns to the earlier state.
        setViewState(ViewState.FULLSCREEN);

        ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        // Width takes the longer screen side and height the shorter, so a 1080 by 1920 screen
        // gives a 1920 by 1080 landscape player.
        playerParams.width = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        playerParams.height = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

        windowManager.updateViewLayout(floatView, FloatingLayouts.createFullScreenParams());
        setControlsVisible(true);
    }

    private void setupScreenMonitor() {
        screenMonitor = new HomeKeyWatcher(this);
        screenMonitor.setListener(new HomeKeyWatcher.HomeKeyListener() {

            @Override
            public void onSystemDialogClosed() {
                // When the watcher reports a closed system dialog, full screen is left and an
                // expanded window shrinks back.
                playerView.exitFullScreen();
                if (!collapsed) {
                    collapse();
                }
            }

            @Override
            public void onScreenOff() {
                Logger.d("onScreenOff");
                // Both the pause and the broadcast happen only when the pause-on-lock setting is
                // on; the broadcast is sent even if the player is not ready.
                if (AppSettings.isPauseWhenLock()) {
                    if (youTubePlayer != null) youTubePlayer.pause();
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent("ACTION_ON_SCREEN_OFF"));
                }
            }

            @Override
            public void onUserPresent() {
                Logger.d("onUnlockScreen");
                // Playback resumes whenever the setting is on, whether or not it was playing
                // before the screen went off.
                if (AppSettings.isPauseWhenLock() && youTubePlayer != null) {
                    youTubePlayer.play();
                }
            }
        });
        screenMonitor.register();
    }

    private void setViewState(ViewState state) {
        // The collapsed state shows the top bar, the expanded state shows the toolbar, and full
        // screen shows neither.
        switch (state) {
            case COLLAPSE:
                topLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                break;
            case EXPAND:
                topLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case FULLSCREEN:
                topLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                break;
        }
    }

    private void updateRepeatIcon() {
        boolean repeatOne = AppSettings.isRepeatOne();
        // The icon follows the stored setting, so it must run after each change to it.
        repeatButton.getIcon()
                .icon(repeatOne ? GoogleMaterial.Icon.gmd_repeat_one : GoogleMaterial.Icon.gmd_repeat);
    }

    private void setupFullScreenListener() {
        // The player's own full-screen button drives these callbacks. On exit, the window returns
        // to the state recorded in collapsed, then other listeners are told through
        // ExitFullScreenEvent.
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                fullScreen();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                if (collapsed) {
                    collapse();
                } else {
                    expand();
                }
                EventBus.getDefault().post(new ExitFullScreenEvent());
            }
        });
    }

    @Subscribe
    public void onChangeWindowSizeEvent(PlaybackEvent event) {
        // Params are rebuilt from the current size setting, keeping x and y, and the window then
        // collapses even if it was expanded.
        layoutParams = FloatingLayouts.createFloatParams(this, layoutParams);
        collapse();
    }

    @Subscribe
    public void onStopYouTubeViewServiceEvent(EventTag event) {
        // Any EventTag event stops the service.
        stopSelf();
    }

    @Subscribe
    public void onFinishFullScreenActivityEvent(BackPressEvent event) {
        // Exiting triggers the full-screen listener, which restores the collapsed or expanded
        // window.
        if (playerView != null && playerView.isFullScreen()) {
            playerView.exitFullScreen();
        }
    }

    private void setControlsVisible(boolean visible) {
        // All four custom actions are shown or hidden together, including the previous and next
        // buttons set in startPlayback.
        playerView.getPlayerUIController()
                .showCustomAction1(visible);
        playerView.getPlayerUIController()
                .showCustomAction2(visible);
        playerView.getPlayerUIController()
                .showCustomAction3(visible);
        playerView.getPlayerUIController()
                .showCustomAction4(visible);
    }

    enum ViewState {
        COLLAPSE, EXPAND, FULLSCREEN
    }
}
