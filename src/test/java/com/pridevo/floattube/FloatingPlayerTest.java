/*
 * Drives the two floating player services against the local server. Each test either taps a
 * trending row to capture the started service's intent or builds a play intent itself. It then
 * starts the service through Robolectric and works on the last window view that service added.
 * Started services are kept so tearDown destroys them, and the time zone, locale and database are
 * reset so tests do not share history. History is counted as rows of the VideoItemDao table. The
 * last test checks VideoPlaylist's movement and its player choice on their own.
 */
package com.pridevo.floattube;

import static com.pridevo.floattube.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.FullScreenPlayerActivity;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.adapter.DownloadedVideoPagerAdapter;
import com.pridevo.floattube.adapter.VideoPagerAdapter;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.events.EventTag;
import com.pridevo.floattube.floatingplayer.BackButtonAwareLinearLayout;
import com.pridevo.floattube.floatingplayer.ExoPlayerViewService;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;
import com.pridevo.floattube.floatingplayer.YouTubeViewService;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.helper.ScreenUtils;
import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.server.LocalYouTubeServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** A tapped video plays its list in the floating player window. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {
    /**
     * Every service started through start, or built by hand, is added here so tearDown destroys
     * it.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved when the test instance is made and restored in tearDown, as is the locale below.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private LocalYouTubeServer server;

    @Before
    public void setUp() throws Exception {
        // Germany is not on R.array.disallow_code; the zone is set so the host's does not matter.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Overlay drawing is allowed, so the services can add their floating windows.
        ShadowSettings.setCanDrawOverlays(true);
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        for (ServiceController<? extends Service> service : services) service.destroy();
        TestSupport.stopServer(server);
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        TestSupport.dropDatabase();
    }

    @Test
    public void onlineModePlaysTheTappedTrendingListWithTheYouTubePlayer() {
        // Without the German qualifier the app is in online mode, and the trending tap starts
        // YouTubeViewService.
        Intent intent = tapFirstTrendingVideo();
        assertEquals(YouTubeViewService.class.getName(), intent.getComponent().getClassName());
        List<VideoItem> videos = playlist(intent).getVideos();
        View root = start(YouTubeViewService.class, intent);
        // The window root handles the back key itself, which the window-size test relies on.
        assertTrue(root instanceof BackButtonAwareLinearLayout);
        YouTubePlayerView view = root.findViewById(R.id.youTubePlayerView);
        // Child 0 of the YouTubePlayerView is the player; child 1 holds the controls used below.
        YouTubePlayer player = (YouTubePlayer) view.getChildAt(0);
        assertPlaying(player, videos.get(0));

        // Expanding the window shows the player controls that the next tap uses.
        root.findViewById(R.id.expandWindow).performClick();
        ((ViewGroup) view.getChildAt(1)).getChildAt(2).performClick(); // custom action 3: next
        assertPlaying(player, videos.get(1));
        player.seekTo(player.getDuration()); // ended: the next video
        assertPlaying(player, videos.get(2));

        // Repeat-one is stored in AppSettings, so the next end replays video 2 from near the
        // start.
        root.findViewById(R.id.repeatBtn).performClick();
        assertTrue(AppSettings.isRepeatOne());
        player.seekTo(player.getDuration()); // ended with repeat-one: from the start again
        assertPlaying(player, videos.get(2));
        assertTrue(player.getCurrentSecond() < 5);
        // Three distinct videos played give three history rows.
        assertTrue(pumpUntil(() -> historyCount() == 3));
    }

    @Test
    @Config(qualifiers = "en-rDE")
    public void playTubeModePlaysTheTappedTrendingListWithExoPlayer() {
        // The en-rDE qualifier puts the app in PlayTube mode, where the same tap starts
        // ExoPlayerViewService.
        Intent intent = tapFirstTrendingVideo();
        assertEquals(ExoPlayerViewService.class.getName(), intent.getComponent().getClassName());
        List<VideoItem> videos = playlist(intent).getVideos();
        View root = start(ExoPlayerViewService.class, intent);
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) root.findViewById(R.id.playerView)).getPlayer();
        assertReady(player, videos.get(0).getId());
        assertEquals(View.GONE, root.findViewById(R.id.progressBar).getVisibility()); // buffering is over
        assertEquals(View.VISIBLE, root.findViewById(R.id.playPauseLayout).getVisibility());

        root.findViewById(R.id.expandWindow).performClick();
        // Fast forward moves at least 10 s from the start of the video.
        root.findViewById(R.id.exo_fastForward).performClick();
        assertTrue(player.getCurrentPosition() >= 10_000);
        root.findViewById(R.id.exo_next_video).performClick();
        assertReady(player, videos.get(1).getId());
        player.seekTo(player.getDuration()); // ended: the next video
        assertReady(player, videos.get(2).getId());

        root.findViewById(R.id.repeatBtn).performClick();
        player.seekTo(player.getDuration()); // ended with repeat-one: from the start again
        assertReady(player, videos.get(2).getId());
        // The replay starts again under 5 s.
        assertTrue(player.getCurrentPosition() < 5_000);
        assertTrue(pumpUntil(() -> historyCount() == 3));
    }

    @Test
    public void windowOpensCollapsedAtTheSetSizeExpandsCollapsesGoesFullScreenAndCloses() {
        // The window width is 0.8 of the maximum player width: for a shorter screen side of 1080
        // that is 864, and the video area is 864 * 9 / 16 = 486 px plus the top bar height.
        AppSettings.setWindowSize(0.8f);
        View root = start(YouTubeViewService.class, playIntent(YouTubeViewService.class, video("Zp3dK8vY1mQ", null)));
        int width = (int) (0.8f * ScreenUtils.getMaxPlayerWidth());
        int collapsedHeight = width * 9 / 16 + app.getResources().getDimensionPixelSize(R.dimen.top_floating_height);
        assertSize(root, width, collapsedHeight);
        assertTrue(pumpUntil(() -> historyCount() == 1)); // the video is loaded

        root.findViewById(R.id.expandWindow).performClick();
        // Expanded, the window fills the screen and shows the toolbar.
        assertSize(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(View.VISIBLE, root.findViewById(R.id.toolbar).getVisibility());
        // A back key on the window root collapses it to the set size.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSize(root, width, collapsedHeight);
        root.findViewById(R.id.expandWindow).performClick();
        // The home-key close-system-dialogs broadcast also collapses an expanded window; the width
        // is polled because the broadcast runs on the looper.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        pumpUntil(() -> root.getLayoutParams().width == width);
        assertSize(root, width, collapsedHeight);

        ArrayList<View> found = new ArrayList<>();
        // The full-screen control is found by its content description "full screen".
        root.findViewsWithText(found, "full screen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // Going full screen makes the window MATCH_PARENT and starts FullScreenPlayerActivity.
        assertSize(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Intent fullScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), fullScreen.getComponent().getClassName());
        ActivityController<FullScreenPlayerActivity> activity =
                Robolectric.buildActivity(FullScreenPlayerActivity.class, fullScreen).setup();
        // Back in the activity finishes it and collapses the window to the set size.
        activity.get().onBackPressed();
        assertSize(root, width, collapsedHeight);
        assertTrue(activity.get().isFinishing());
        activity.destroy();

        // An EventTag on the default EventBus makes the service stop itself.
        EventBus.getDefault().post(new EventTag());
        assertTrue(shadowOf(services.get(0).get()).isStoppedBySelf());
    }

    @Test
    public void requestsBeforeTheYouTubePlayerIsReadyWaitForItAndFullScreenStartsOnce() {
        AppSettings.setPauseWhenLock(true);
        // Created without a start command, so the requests below arrive before the YouTube player
        // is ready.
        ServiceController<YouTubeViewService> controller = Robolectric.buildService(YouTubeViewService.class).create();
        services.add(controller);
        View root = window(controller.get());
        YouTubePlayerView view = root.findViewById(R.id.youTubePlayerView);
        VideoPlaylist second = new VideoPlaylist(Arrays.asList(video("Lq7bW2nR4sT", null), video("Hc5tN0aE7wU", null)), 0);
        // before the player is ready: the screen goes off, a second list comes and next is tapped
        controller.get().onStartCommand(playIntent(YouTubeViewService.class, video("Zp3dK8vY1mQ", null)), 0, 1);
        // The screen goes off with pause-when-lock set, while the player is still not ready.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A second list replaces the first before anything plays; next then moves from its first
        // video to its second once the player is ready.
        controller.get().onStartCommand(new Intent(app, YouTubeViewService.class)
                .setAction("ACTION_PLAY_VIDEO_LIST").putExtra("KEY_PLAYING_VIDEO_LIST", second), 0, 2);
        root.findViewById(R.id.expandWindow).performClick();
        ((ViewGroup) view.getChildAt(1)).getChildAt(2).performClick(); // custom action 3: next
        // The queued requests apply in order once the player is ready, so the second list's second
        // video plays.
        assertPlaying((YouTubePlayer) view.getChildAt(0), second.getVideos().get(1));

        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "full screen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertEquals(FullScreenPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No second started activity, so full screen was started only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void relatedVideosLoadMoreNearTheEndOnlyAndAgainAfterAFailedLoad() throws Exception {
        // Replaced by a server whose catalogue TrendingTest builds from the argument 27.
        TestSupport.stopServer(server);
        server = TrendingTest.startServer(27);
        TestSupport.launch(); // the API key
        View root = start(YouTubeViewService.class, playIntent(YouTubeViewService.class, video("vid00000000", null)));
        root.findViewById(R.id.expandWindow).performClick();
        ViewPager pager = root.findViewById(R.id.viewPager);
        // Page 1 of the pager holds the related videos.
        pager.setCurrentItem(1);
        RecyclerView related = ((VideoPagerAdapter) pager.getAdapter()).getRelatedVideoView().findViewById(R.id.recyclerView);
        assertTrue(pumpUntil(() -> related.getChildCount() > 0));
        // Lets the rows lay out, so the child count reflects only what is on screen.
        TrendingTest.settle();
        // a page of 10 with a few rows shown: none more is asked for at the top
        assertEquals(10, related.getAdapter().getItemCount());
        assertTrue(related.getChildCount() < 6);

        // at the end with the server down: the loading row comes and goes again
        int port = server.getPort();
        // Stopping the server makes the next page fail. The port was saved first, so a new server
        // can come back on the same address.
        server.stop();
        // Scrolling to the end adds a loading row (10 to 11), which goes away again when the load
        // fails.
        related.scrollBy(0, 100000);
        assertEquals(11, related.getAdapter().getItemCount());
        assertTrue(pumpUntil(() -> related.getAdapter().getItemCount() == 10));
        // The same port and catalogue as before, so the list's next request reaches it.
        server = new LocalYouTubeServer(port, server.getCatalogue());
        server.start();
        // A small scroll after the failure triggers another load, which adds a page of 10 for 20
        // rows.
        related.scrollBy(0, -10); // a later scroll asks again
        assertTrue(pumpUntil(() -> related.getAdapter().getItemCount() == 20));
    }

    @Test
    public void downloadedListPlaysItsFilesWithoutLookupOrHistoryAndAFailedLookupSaysParsedFailed() throws Exception {
        // Copied from the server's media, so ExoPlayer has a real mp4 file on the device.
        File file = new File(app.getFilesDir(), "downloaded.mp4");
        try (InputStream in = new URL(server.getBaseUrl() + "/media/Lq7bW2nR4sT-360.mp4").openStream()) {
            Files.copy(in, file.toPath());
        }
        // Rows with a local path make needsExoPlayer true, so ServiceLauncher starts
        // ExoPlayerViewService.
        VideoPlaylist downloaded = new VideoPlaylist(Arrays.asList(video("1", file.getPath()), video("2", file.getPath())), 0);
        ServiceLauncher.startPlaybackService(app, downloaded);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ExoPlayerViewService.class.getName(), intent.getComponent().getClassName());
        View root = start(ExoPlayerViewService.class, intent);
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) root.findViewById(R.id.playerView)).getPlayer();
        assertTrue(pumpUntil(() -> player.getPlaybackState() == SimpleExoPlayer.STATE_READY));
        // The media source URI is the file path itself.
        assertEquals(file.getPath(), player.getMediaSource().getUri().toString());
        assertTrue(((ViewPager) root.findViewById(R.id.viewPager)).getAdapter() instanceof DownloadedVideoPagerAdapter);
        // Playing the downloaded list stores no history.
        assertEquals(0, historyCount());

        // Not in the catalogue: neither the on-device extractor nor the HTML-parse server finds it.
        services.get(0).withIntent(playIntent(ExoPlayerViewService.class, video("AAAAAAAAAAA", null))).startCommand(0, 2);
        // The new intent reaches the running service; the id is not found, so the toast shows the
        // parsed-failed string.
        assertTrue(pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.parsed_failed), ShadowToast.getTextOfLatestToast());
        // The failed lookup still stores one history row.
        assertTrue(pumpUntil(() -> historyCount() == 1));
    }

    @Test
    public void playlistMovesWithinTheListAndGivesNullPastEitherEnd() {
        VideoItem first = video("a", null);
        VideoItem last = video("b", null);
        // The null in the middle is dropped, so position 2 becomes 1 in the two-item list [a, b].
        VideoPlaylist playlist = new VideoPlaylist(Arrays.asList(first, null, last), 2);
        assertSame(last, playlist.getCurrentVideo());
        // Next at the last video returns null and leaves the position at 1.
        assertNull(playlist.getNextVideo());
        assertSame(last, playlist.getCurrentVideo());
        // Previous moves to a at 0; a second previous returns null and stays at 0.
        assertSame(first, playlist.getPreviousVideo());
        assertNull(playlist.getPreviousVideo());
        assertEquals(0, playlist.getPosition());
        // No video has a local path, so the YouTube player is used.
        assertFalse(playlist.needsExoPlayer());
        VideoItem file = video("c", "/sdcard/c.mp4");
        // A single row with a file is enough to need ExoPlayer.
        assertTrue(new VideoPlaylist(Arrays.asList(first, file), 0).needsExoPlayer());
        assertTrue(new VideoPlaylist(Arrays.asList(first, file), 0).isDownloadedList());
    }

    private Intent tapFirstTrendingVideo() {
        MainActivity activity = TestSupport.launch();
        assertTrue(pumpUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // More than three items are required because the tests play videos 0 to 2 in order.
            return list != null && list.getChildCount() > 0 && list.getAdapter().getItemCount() > 3;
        }));
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The tap records the started service on the application, and the intent is returned
        // without starting it.
        return shadowOf(app).getNextStartedService();
    }

    private <T extends Service> View start(Class<T> type, Intent intent) {
        // Created and given one start command with start id 1, like a started service.
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(service);
        return window(service.get());
    }

    /** The floating window that the service added last. */
    private static View window(Service service) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The most recently added view is the service's floating window.
        return views.get(views.size() - 1);
    }

    private Intent playIntent(Class<? extends Service> type, VideoItem video) {
        // A one-video playlist at position 0 under ACTION_PLAY_VIDEO_LIST.
        return new Intent(app, type).setAction("ACTION_PLAY_VIDEO_LIST")
                .putExtra("KEY_PLAYING_VIDEO_LIST", new VideoPlaylist(Arrays.asList(video), 0));
    }

    private static VideoPlaylist playlist(Intent intent) {
        return (VideoPlaylist) intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
    }

    private static VideoItem video(String id, String path) {
        // Titled "Video " + id with the given path: a null path makes an online video, and a
        // non-empty path a local file as far as VideoPlaylist is concerned.
        VideoItem video = new VideoItem(id, "360", "Video " + id, path, null, "1:00");
        video.setId(id);
        return video;
    }

    private long historyCount() {
        // The number of history rows in the VideoItemDao table.
        return DatabaseManager.getInstance(app).getRecordDao().getVideoItemDao().count();
    }

    private static void assertPlaying(YouTubePlayer player, VideoItem video) {
        // The pumpUntil result is not checked; the two assertions after it report which condition
        // failed.
        pumpUntil(() -> player.getState() == YouTubePlayer.PLAYING && video.getId().equals(player.getVideoId()));
        assertEquals(video.getId(), player.getVideoId());
        assertEquals(YouTubePlayer.PLAYING, player.getState());
    }

    private static void assertReady(SimpleExoPlayer player, String id) {
        // The local server's media paths are /media/, the id, "-", digits and ".mp4", as in
        // /media/Lq7bW2nR4sT-360.mp4 above.
        pumpUntil(() -> player.getPlaybackState() == SimpleExoPlayer.STATE_READY
                && player.getMediaSource().getUri().getPath().startsWith("/media/" + id + "-"));
        assertEquals(SimpleExoPlayer.STATE_READY, player.getPlaybackState());
        assertTrue(player.getMediaSource().getUri().getPath().matches("/media/" + id + "-\\d+\\.mp4"));
    }

    private static void assertSize(View root, int width, int height) {
        // These are the window's layout params: a pixel size, or MATCH_PARENT (-1) when expanded
        // or full screen.
        assertEquals(width, root.getLayoutParams().width);
        assertEquals(height, root.getLayoutParams().height);
    }
}
