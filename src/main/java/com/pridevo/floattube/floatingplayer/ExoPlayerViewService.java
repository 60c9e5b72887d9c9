/*
 * Runs a floating video player as an overlay window added through WindowManager, with no activity.
 * onCreate inflates and binds the layout, wires the buttons, registers EventBus and a
 * HomeKeyWatcher, adds the view and collapses it. An ACTION_PLAY_VIDEO_LIST start intent loads a
 * VideoPlaylist, builds the tab pager and plays the current item. One lazily created
 * SimpleExoPlayer is stopped and prepared again for each video. Downloaded lists play local paths;
 * other items are resolved to a URL by VideoLinkExtractor, with a fallback extraction. The window
 * switches between collapsed, expanded and fullscreen layouts, and isCollapsed and isFullScreen
 * record which one to return to.
 */
package com.pridevo.floattube.floatingplayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.core.config.AppConfig;
import com.common.base.util.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.FullScreenPlayerActivity;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.adapter.DownloadedVideoPagerAdapter;
import com.pridevo.floattube.adapter.VideoPagerAdapter;
import com.pridevo.floattube.manager.DownloadBroadcaster;
import com.pridevo.floattube.manager.HistoryWriter;
import com.pridevo.floattube.manager.HomeKeyWatcher;
import com.pridevo.floattube.manager.extractor.LinkCallback;
import com.pridevo.floattube.manager.extractor.VideoLinkExtractor;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Has no binder; it is driven only by start intents, view clicks, player callbacks and EventBus
 * events.
 */
public class ExoPlayerViewService extends Service implements View.OnClickListener {

    @BindView(R.id.exo_prev_video)
    ImageView backVideoBtn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.playPauseLayout)
    View playPauseLayout;
    @BindView(R.id.playerView)
    PlayerView playerView;
    @BindView(R.id.topLayout)
    View topLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.repeatBtn)
    IconicsImageView repeatModeBtn;
    @BindView(R.id.exo_fastRewind)
    ImageView fastRewindBtn;
    @BindView(R.id.exo_fastForward)
    ImageView fastForwardBtn;
    @BindView(R.id.exo_fullscreen)
    ImageView fullScreenBtn;
    @BindView(R.id.downloadBtn)
    ImageView downloadBtn;
    @BindView(R.id.video_title)
    TextView videoTitle;
    @BindView(R.id.exo_next_video)
    ImageView nextVideoBtn;

    /**
     * Created by initPlayer on the first playVideo and reused for every later video; it is null
     * until then, which the seek buttons and onDestroy check.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Holds a DownloadedVideoPagerAdapter or a VideoPagerAdapter, chosen by setupPager from
     * isPlaylistMode; playVideo casts it to the type that matches the same flag.
     */
    private PagerAdapter pagerAdapter;
    private View rootView;
    /**
     * Window params for the collapsed state; the drag listener moves their x and y, and
     * collapseWindow passes them to FloatingLayouts.createFloatParams.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private VideoPlaylist playlist;
    /**
     * True from enterFullScreen until exitFullScreen; the delayed fullscreen resize checks it
     * before it runs.
     */
    private boolean isFullScreen;
    Unbinder binding;
    private HomeKeyWatcher screenMonitor;
    /**
     * Records whether collapse or expand ran last, so exitFullScreen can restore it; it starts
     * true to match the collapse at the end of initView.
     */
    private boolean isCollapsed = true;
    /**
     * True for a list of downloaded videos, which play from local paths with no link extraction.
     */
    private boolean isPlaylistMode;
    private VideoLinkExtractor urlResolver;

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Register EventBus
        EventBus.getDefault().register(this);

        // The theme is set before initView inflates, so the layout resolves its attributes against
        // ServiceTheme.
        setTheme(R.style.ServiceTheme);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the root becomes a window of its own through
        // WindowManager.addView.
        rootView = inflater.inflate(R.layout.exo_stream_floatview_player, null, false);
        binding = ButterKnife.bind(this, rootView);

        rootView.findViewById(R.id.closeBtn).setOnClickListener(this);
        rootView.findViewById(R.id.expandWindow).setOnClickListener(this);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        rootView.findViewById(R.id.openAppBtn).setOnClickListener(this);
        rootView.findViewById(R.id.closeToolBarBtn).setOnClickListener(this);
        rootView.findViewById(R.id.exo_fullscreen).setOnClickListener(this);
        rootView.findViewById(R.id.exo_next_video).setOnClickListener(this);
        rootView.findViewById(R.id.exo_prev_video).setOnClickListener(this);
        rootView.findViewById(R.id.exo_fastRewind).setOnClickListener(this);
        rootView.findViewById(R.id.exo_fastForward).setOnClickListener(this);
        // The download button is shown only when AppConfig enables downloads; playVideo applies
        // the same rule again for each online video.
        downloadBtn.setVisibility(AppConfig.isDownloadEnabled() ? View.VISIBLE : View.GONE);
        downloadBtn.setOnClickListener(this);
        repeatModeBtn.setOnClickListener(this);

        // Init controls
        updateRepeatIcon();
        blockToolbarTouch();
        initScreenMonitor();

        // Init layout params
        layoutParams = FloatingLayouts.createFloatParams(this, layoutParams);
        // Drags the window. ACTION_DOWN records the window origin and the raw touch point, and
        // each ACTION_MOVE sets the origin to that start plus the finger's travel. For example,
        // start x 100 with a touch at 300 moved to 340 gives x 140. Returning true on DOWN is what
        // lets the later MOVE events arrive.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // The gesture's start values are kept so that each MOVE is measured from the start
            // instead of adding up per-event deltas.
            private int startX;
            private int startY;
            private float touchX;
            private float touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.x = startX + (int) (event.getRawX() - touchX);
                        layoutParams.y = startY + (int) (event.getRawY() - touchY);
                        // windowManager is assigned further down, before addView, so it is already
                        // set by the time a touch can arrive.
                        windowManager.updateViewLayout(rootView, layoutParams);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Attach to window
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The view becomes a visible overlay from here on; onDestroy removes it with removeView.
        windowManager.addView(rootView, layoutParams);

        // Collapse UI initially
        urlResolver = new VideoLinkExtractor(getApplicationContext());
        // collapseWindow calls updateViewLayout, so the view must already be added. It also sets
        // isCollapsed and hides the seek and skip controls.
        collapseWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Intents with no action are ignored; each play request replaces the playlist and
            // rebuilds the pager before playing.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "ACTION_PLAY_VIDEO_LIST":
                        playlist = (VideoPlaylist) intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
                        startPlaylist();
                        break;
                    case "ACTION_MINIMUM_WINDOW":
                        collapseWindow();
                        break;
                }
            }
        }

        // If the process is killed, the system does not recreate the service until another start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister eventBus
        EventBus.getDefault().unregister(this);

        // Remove floating view
        if (rootView != null) {
            // Runs before removeView because it calls updateViewLayout on the attached view. It
            // also posts ExitFullScreenEvent while the views are still bound.
            exitFullScreen();
            windowManager.removeView(rootView);
            screenMonitor.unregister();
        }

        // Release player
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        // Comes last because the steps above still use bound views; the binding's unbind throws
        // IllegalStateException if it is called a second time.
        binding.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                collapseWindow();
                break;
            case R.id.closeBtn:
                stopSelf();
                break;
            case R.id.openAppBtn:
                collapseWindow();
                Intent intent = new Intent(this, MainActivity.class);
                // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity; CLEAR_TOP
                // brings an existing MainActivity forward instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.expandWindow:
                expandWindow();
                break;
            case R.id.closeToolBarBtn:
                stopSelf();
                break;
            case R.id.exo_fullscreen:
                toggleFullScreen();
                break;
            case R.id.exo_prev_video:
                // playVideo returns at once on a null item, so a null from either getter changes
                // nothing.
                playVideo(playlist.getPreviousVideo());
                break;
            case R.id.exo_next_video:
                playVideo(playlist.getNextVideo());
                break;
            case R.id.repeatBtn:
                // The toggled value is stored in AppSettings; the player listener reads it again
                // when a video ends.
                AppSettings.setRepeatOne(!AppSettings.isRepeatOne());
                updateRepeatIcon();
                break;
            case R.id.exo_fastRewind:
                if (exoPlayer != null) {
                    // Seeks 10 * 1000 = 10000 ms back from the current position; the button does
                    // nothing until a player exists.
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 10 * 1000);
                }
                break;
            case R.id.exo_fastForward:
                if (exoPlayer != null) {
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 10 * 1000);
                }
                break;
            case R.id.downloadBtn:
                if (playlist != null) {
                    DownloadBroadcaster.startDownloadInBackground(this, playlist.getCurrentVideo());
                }
                break;
            default:
                break;
        }
    }

    private void startPlaylist() {
        // isPlaylistMode must be set before setupPager, which picks the adapter type from it, and
        // before playVideo, which casts the adapter to that same type.
        isPlaylistMode = playlist.isDownloadedList();
        setupPager();
        playVideo(playlist.getCurrentVideo());
    }

    /**
     * Resets the player and shows the loading state, then prepares a source. Downloaded lists use
     * the item's local path directly; other items go through urlResolver.extractFromLocal, which
     * falls back to playFallbackUrl on error. For online items it also saves history and refreshes
     * the now-playing and related pages. The title shown comes from playlist.getCurrentVideo(),
     * not from item.
     */
    @SuppressLint("StaticFieldLeak")
    private void playVideo(VideoItem item) {
        if (item == null) return;

        // The first call creates the player; later calls stop it so the old source is dropped
        // before a new one is prepared.
        initPlayer();
        videoTitle.setText(playlist.getCurrentVideo().getTitle());
        // The spinner stays up and play/pause stays hidden until the player listener reports a
        // state other than buffering.
        progressBar.setVisibility(View.VISIBLE);
        playPauseLayout.setVisibility(View.INVISIBLE);
        if (isPlaylistMode) {
            downloadBtn.setVisibility(View.GONE);
            ((DownloadedVideoPagerAdapter) pagerAdapter).getDownloadedPlaylistView().setData(playlist);
            // playWhenReady was set to true in initPlayer, so preparing the source starts
            // playback.
            exoPlayer.prepare(buildMediaSource(item.getLocalPath()));
        } else {
            downloadBtn.setVisibility(AppConfig.isDownloadEnabled() ? View.VISIBLE : View.GONE);
            // The extractor keeps this id; playFallbackUrl relies on it later without passing an
            // id.
            urlResolver.setVideoId(item.getVideoId());
            urlResolver.extractFromLocal(new LinkCallback() {
                @Override
                public void onSuccess(String downloadUrl) {
                    exoPlayer.prepare(buildMediaSource(downloadUrl));
                }

                @Override
                public void onError() {
                    playFallbackUrl();
                }
            });
            // History is saved when playback is requested, before the URL has resolved.
            HistoryWriter.saveHistory(this, item);
            ((VideoPagerAdapter) pagerAdapter).getNowPlaylistView().setData(playlist);
            ((VideoPagerAdapter) pagerAdapter).getRelatedVideoView().setVideoId(item.getVideoId());
        }
    }

    private void initPlayer() {
        if (exoPlayer == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
            exoPlayer.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Both views follow the buffering state: only one of spinner and play/pause is
                    // visible at a time.
                    progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                    playPauseLayout.setVisibility(playbackState == Player.STATE_BUFFERING ? View.INVISIBLE : View.VISIBLE);

                    // With repeat-one on, seeking to 0 restarts the same video because
                    // playWhenReady is still true. Otherwise the next video plays, and a null next
                    // video leaves the player ended.
                    if (playbackState == Player.STATE_ENDED) {
                        if (AppSettings.isRepeatOne()) {
                            exoPlayer.seekTo(0L);
                        } else {
                            playVideo(playlist.getNextVideo());
                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    super.onPlayerError(error);
                    // In state 1 a second attempt is made with the fallback extraction
                    if (urlResolver.getState() == 1) {
                        // Any other extractor state only shows a toast, and playback is not
                        // retried.
                        playFallbackUrl();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_play_this_video), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            playerView.setPlayer(exoPlayer);
            // Set only once, when the player is created; later videos keep it, and the screen-off
            // and user-present callbacks toggle it.
            exoPlayer.setPlayWhenReady(true);
        } else {
            exoPlayer.stop();
        }
    }

    /**
     * Runs the fallback extraction for the video id last given to urlResolver and prepares the
     * resulting URL; a failure only shows a toast. It is reached from extractFromLocal's onError
     * and from player errors while the extractor reports state 1.
     */
    private void playFallbackUrl() {
        urlResolver.extractWithFallback(false, new LinkCallback() {
            @Override
            public void onSuccess(String downloadUrl) {
                exoPlayer.prepare(buildMediaSource(downloadUrl));
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), getString(R.string.parsed_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Build a media source for the given URL
    private MediaSource buildMediaSource(String downloadUrl) {
        // The user agent is built from the app name, and each prepared video gets a new factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        Uri uri = Uri.parse(downloadUrl);
        // The same path serves remote URLs and local file paths; DefaultDataSource reads a
        // scheme-less URI as a local file.
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    private void setupPager() {
        if (isPlaylistMode) {
            pagerAdapter = new DownloadedVideoPagerAdapter(this);
        } else {
            pagerAdapter = new VideoPagerAdapter(this);
        }

        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        // The tab titles and pages come from the adapter chosen above.
        tabLayout.setupWithViewPager(viewPager);
    }

    // Consume touches on the toolbar so they are not passed on to the window
    private void blockToolbarTouch() {
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Switches to the small layout: the top bar is shown and the toolbar hidden. The player width
     * comes from FloatingLayouts, with the height derived from it. The window params are rebuilt
     * from the current, possibly dragged, params, and the seek and skip controls are hidden.
     */
    private void collapseWindow() {
        isCollapsed = true;
        videoTitle.setVisibility(View.INVISIBLE);
        setLayoutState(LayoutState.COLLAPSE);

        // This local shadows the field of the same name; it holds the player view's
        // ConstraintLayout params, while this.layoutParams below is the window's.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.width = (int) FloatingLayouts.getFloatWidth();
        layoutParams.height = FloatingLayouts.getFloatHeight(layoutParams.width);

        windowManager.updateViewLayout(rootView, FloatingLayouts.createFloatParams(this, this.layoutParams));
        setControlsVisible(false);
    }

    /**
     * Switches to the large layout: toolbar shown, top bar hidden, player width from
     * ScreenUtils.getExpandedWidth, and fresh expanded window params. The layoutParams field is
     * left unchanged here.
     */
    private void expandWindow() {
        isCollapsed = false;
        videoTitle.setVisibility(View.VISIBLE);
        setLayoutState(LayoutState.EXPAND);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.width = ScreenUtils.getExpandedWidth();
        layoutParams.height = FloatingLayouts.getFloatHeight(layoutParams.width);

        windowManager.updateViewLayout(rootView, FloatingLayouts.createExpandedParams());
        setControlsVisible(true);
    }

    private void launchFullScreenActivity() {
        Intent intent = new Intent(this, FullScreenPlayerActivity.class);
        // The service context needs NEW_TASK to start the fullscreen activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // The window is resized 200 ms after the activity starts, unless fullscreen was left (or
        // the service destroyed) by then. Width takes the longer screen side and height the
        // shorter; e.g. a 1080x1920 screen gives 1920x1080.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFullScreen) return;
                videoTitle.setVisibility(View.VISIBLE);
                // FULLSCREEN hides both the top bar and the toolbar, leaving only the player and
                // its controls.
                setLayoutState(LayoutState.FULLSCREEN);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
                // The longer screen side becomes the width, so the player is landscape whichever
                // way the screen reports its size.
                layoutParams.width = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                layoutParams.height = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

                windowManager.updateViewLayout(rootView, FloatingLayouts.createFullScreenParams());
                setControlsVisible(true);
            }
        }, 200);
    }

    private void setControlsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden controls take no space in the collapsed
        // layout.
        fastForwardBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        fastRewindBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        nextVideoBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        backVideoBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Restores the last collapsed or expanded layout, then clears the flag, resets the icon and
     * posts ExitFullScreenEvent. onDestroy and the system-dialog listener call it even when
     * fullscreen is not active, so in those cases it still re-applies the current size and posts
     * the event.
     */
    private void exitFullScreen() {
        if (isCollapsed) {
            collapseWindow();
        } else {
            expandWindow();
        }

        isFullScreen = false;
        fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_24dp);
        EventBus.getDefault().post(new ExitFullScreenEvent());
    }

    private void enterFullScreen() {
        launchFullScreenActivity();
        // The flag is set right after the launch but well before the 200 ms runnable fires, so the
        // runnable sees true unless exitFullScreen ran in between.
        isFullScreen = true;
    }

    private void toggleFullScreen() {
        if (!isFullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }

        // The icon is set from the flag after the switch, so it shows exit while fullscreen is on
        // and enter otherwise.
        fullScreenBtn.setImageResource(isFullScreen ? R.drawable.ic_fullscreen_exit_24dp : R.drawable.ic_fullscreen_24dp);
    }

    private void initScreenMonitor() {
        screenMonitor = new HomeKeyWatcher(this);
        screenMonitor.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onSystemDialogClosed() {
                // exitFullScreen restores collapsed or expanded, and the extra collapse then
                // forces the small window. After this callback the window is always collapsed and
                // not fullscreen.
                exitFullScreen();
                if (!isCollapsed) {
                    collapseWindow();
                }
            }

            @Override
            public void onScreenOff() {
                Logger.d("onScreenOff");
                // Pauses only when the pause-when-locked setting is on, and tells local listeners
                // through an ACTION_ON_SCREEN_OFF broadcast.
                if (AppSettings.isPauseWhenLock()) {
                    playerView.getPlayer().setPlayWhenReady(false);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_ON_SCREEN_OFF"));
                }
            }

            @Override
            public void onUserPresent() {
                Logger.d("onUnlockScreen");
                // Resumes under the same setting, so a screen-off pause is undone when the user
                // unlocks.
                if (AppSettings.isPauseWhenLock()) {
                    playerView.getPlayer().setPlayWhenReady(true);
                }
            }
        });
        // The watcher stays registered until onDestroy calls unregister.
        screenMonitor.register();
    }

    private void setLayoutState(LayoutState state) {
        // Each state shows at most one of the top bar and the toolbar: COLLAPSE shows the top bar,
        // EXPAND the toolbar, and FULLSCREEN neither.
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
            default:
                break;
        }
    }

    private void updateRepeatIcon() {
        boolean repeat = AppSettings.isRepeatOne();
        // The icon follows the stored setting, so it is correct both at startup and after each
        // toggle.
        repeatModeBtn.getIcon().icon(repeat ? GoogleMaterial.Icon.gmd_repeat_one : GoogleMaterial.Icon.gmd_repeat);
    }

    @Subscribe
    public void onChangeWindowSizeEvent(PlaybackEvent event) {
        layoutParams = FloatingLayouts.createFloatParams(this, layoutParams);
        collapseWindow();
    }

    @Subscribe
    public void onStopYouTubeViewServiceEvent(EventTag event) {
        // stopSelf leads to onDestroy, which removes the window and releases the player.
        stopSelf();
    }

    @Subscribe
    public void onFinishFullScreenActivityEvent(BackPressEvent event) {
        // The isFullScreen check stops a BackPressEvent from reapplying the layout when fullscreen
        // is not active; playerView is null once the views are unbound.
        if (playerView != null && isFullScreen) {
            exitFullScreen();
        }
    }

    /**
     * The three window layouts that setLayoutState maps onto top bar and toolbar visibility.
     */
    enum LayoutState {
        COLLAPSE, EXPAND, FULLSCREEN
    }

}
