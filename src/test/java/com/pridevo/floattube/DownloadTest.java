/*
 * Tests downloads end to end in PlayTube mode. setUp puts the device in Germany through a
 * HistoryTest instance, grants storage permissions, starts FileDownloader's in-process service,
 * points the download folder at a temporary folder and starts the local server; tearDown undoes
 * these. Records are written straight into the DownloadVideoDao table and read back with the
 * session cache cleared, so assertions see stored rows. The ToastWithView shadow gives toasts a
 * message view. The tests cover confirming, retrying and deleting downloads, dropping stale
 * records and playing finished files.
 */
package com.pridevo.floattube;

import static com.pridevo.floattube.HistoryTest.answerDialog;
import static com.pridevo.floattube.HistoryTest.list;
import static com.pridevo.floattube.HistoryTest.openTab;
import static com.pridevo.floattube.HistoryTest.pickFromRowMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.adapter.DownloadedVideoPagerAdapter;
import com.pridevo.floattube.entity.DownloadRecord;
import com.pridevo.floattube.entity.DownloadVideoDao;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ExoPlayerViewService;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.server.LocalYouTubeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/** Downloads in PlayTube mode, with the real FileDownloader, from the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rDE", shadows = DownloadTest.ToastWithView.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private LocalYouTubeServer server;
    private ServiceController<FileDownloadService.SharedMainProcessService> downloadService;
    /**
     * Used here only for the German device setup and for closing the app; its static helpers are
     * imported separately.
     */
    private final HistoryTest device = new HistoryTest();

    @Before
    public void setUp() throws Exception {
        device.germany();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileDownloader runs its service in the app's process (assets/filedownloader.properties);
        // Robolectric runs no started services, so it is started here as the system would.
        downloadService = Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // Downloads land in the temporary folder, which the rule deletes after each test.
        AppSettings.setDownloadFolder(temp.getRoot().getPath());
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
        // The client is unbound before its service is destroyed, and the app is closed last.
        FileDownloader.getImpl().unBindService();
        downloadService.destroy();
        device.closeApp();
    }

    /** Robolectric's Toast.makeText makes no view; the device's has a message text in a frame. */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Builds on Robolectric's toast, so the toast still carries the text that
            // getTextOfLatestToast reports. The message TextView gets android.R.id.message inside
            // a FrameLayout set as the toast's view.
            Toast toast = ShadowToast.makeText(context, text, duration);
            FrameLayout frame = new FrameLayout(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            frame.addView(message);
            toast.setView(frame);
            return toast;
        }
    }

    private static DownloadVideoDao dao() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getRecordDao().getDownloadVideoDao();
    }

    /** The record as the table holds it. */
    private static DownloadRecord stored(String id) {
        // detachAll clears the DAO's in-memory entities, so load reads the row from the database
        // instead of returning a cached object.
        dao().detachAll();
        return dao().load(id);
    }

    /**
     * Inserts or replaces the record for id, titled "Video " + id. In these tests the row with the
     * larger createdTime is listed first: created 2 is row 0 and created 1 is row 1.
     */
    private static DownloadRecord record(String id, int status, String path, long createdTime) {
        VideoItem video = new VideoItem();
        video.setId(id);
        video.setTitle("Video " + id);
        DownloadRecord record = new DownloadRecord(video);
        record.setStatus(status);
        record.setFilePath(path);
        record.setCreatedTime(createdTime);
        dao().insertOrReplace(record);
        return record;
    }

    private static TextView percent(RecyclerView list, int row) {
        // The tests read GONE as a finished download and the text "Failed" as a failed one.
        return list.getChildAt(row).findViewById(R.id.percentText);
    }

    @Test
    public void confirmedDownloadIsFetchedIntoTheFolderAndListedInTheDownloadTab() {
        // Gives the temporary folder 100 total, free and available blocks, so FileDownloader finds
        // room for the file.
        ShadowStatFs.registerStats(temp.getRoot(), 100, 100, 100);
        MainActivity activity = openTab(R.id.tab_explore);
        RecyclerView trending = list(activity);
        assertTrue(TestSupport.pumpUntil(() -> trending.getChildCount() > 0));
        View row = trending.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.textView)).getText().toString();
        // Without storage permission the main fragment asks for it and nothing else happens.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.menuBtn).performClick();
        HistoryTest.pump();
        // 100 is the request code the main fragment uses for the storage permission.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.menuBtn).performClick();
        // With the permission granted, the same menu button opens the confirm dialog; its positive
        // answer starts the download, and the toast names the title.
        answerDialog(DialogAction.POSITIVE);
        assertEquals("Downloading " + title, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tab_download).performClick();
        RecyclerView downloads = list(activity);
        // A single row whose percent text is hidden means the download has finished.
        assertTrue(TestSupport.pumpUntil(() -> downloads.getChildCount() == 1
                && percent(downloads, 0).getVisibility() == View.GONE));
        DownloadRecord record = stored(dao().loadAll().get(0).getId());
        // The expected name is title, "-", id and ".mp4" inside the folder: a title "Cat" with id
        // "abc" gives folder/Cat-abc.mp4.
        File file = new File(temp.getRoot(), title + "-" + record.getId() + ".mp4");
        // Status 3 is the finished state, with the file path and a creation time stored.
        assertEquals(3, record.getStatus());
        assertEquals(file.getPath(), record.getFilePath());
        assertTrue(record.getCreatedTime() > 0);
        // More than 1000 bytes shows the server's media was really fetched, not just a file
        // created.
        assertTrue(file.length() > 1000);
        assertEquals(title, ((TextView) downloads.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_result_view).getVisibility());
        // The finished file is handed to the media scanner by its path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void downloadAgainSkipsARunningDownloadAndAFailureStoresStatus4WithoutPath() {
        // No free space registered for the folder: FileDownloader fails the download.
        record("Lq7bW2nR4sT", 2, null, 2);
        // Seeded as running (status 2, created 2) and failed (status 4, created 1), so the running
        // row is row 0 and the failed row is row 1.
        record("Hc5tN0aE7wU", 4, null, 1);
        MainActivity activity = openTab(R.id.tab_download);
        RecyclerView downloads = list(activity);
        assertTrue(TestSupport.pumpUntil(() -> downloads.getChildCount() == 2));
        // Retrying the running row changes nothing: its status and created time are still 2 at the
        // end.
        pickFromRowMenu(downloads.getChildAt(0), "Download again");
        pickFromRowMenu(downloads.getChildAt(1), "Download again");
        // The failed row's retry sets a new created time above 1, then ends as status 4 again
        // because no free space is registered.
        assertTrue(TestSupport.pumpUntil(() -> stored("Hc5tN0aE7wU").getCreatedTime() > 1
                && stored("Hc5tN0aE7wU").getStatus() == 4));
        assertTrue(TextUtils.isEmpty(stored("Hc5tN0aE7wU").getFilePath()));
        assertTrue(TestSupport.pumpUntil(() -> "Failed".contentEquals(percent(downloads, 1).getText())));
        // A failed row shows "Failed" in red.
        assertEquals(Color.RED, percent(downloads, 1).getCurrentTextColor());
        DownloadRecord running = stored("Lq7bW2nR4sT");
        assertEquals(2, running.getStatus());
        assertEquals(2, running.getCreatedTime());
    }

    @Test
    public void deletingARunningDownloadRemovesRecordRowAndPartialFile() throws Exception {
        // A running record with no path. The partial file FileDownloader writes is created by hand
        // at the temp path for the record's file name in the folder.
        DownloadRecord record = record("Lq7bW2nR4sT", 2, null, 1);
        File partial = new File(FileDownloadUtils.getTempPath(temp.getRoot() + File.separator + record.getFileName()));
        assertTrue(partial.createNewFile());
        MainActivity activity = openTab(R.id.tab_download);
        RecyclerView downloads = list(activity);
        assertTrue(TestSupport.pumpUntil(() -> downloads.getChildCount() == 1));
        pickFromRowMenu(downloads.getChildAt(0), "Delete");
        answerDialog(DialogAction.POSITIVE);
        // The delete runs on its own thread; its two broadcasts are taken in one pass afterwards.
        for (int i = 0; i < 200 && (partial.exists() || dao().count() > 0); i++) Thread.sleep(10);
        // The loop waits up to about 2 s for the file and record to go, and the extra 100 ms
        // covers the broadcasts sent after that.
        Thread.sleep(100);
        assertTrue(TestSupport.pumpUntil(() -> downloads.getChildCount() == 0));
        assertEquals(0, dao().count());
        assertFalse(partial.exists());
        // With no rows left, the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_result_view).getVisibility());
    }

    @Test
    public void finishedRecordsWithoutTheirFileAreDroppedAndFinishedRowsPlayFromLocalFiles() throws Exception {
        // Three records: a finished one whose file does not exist, a finished one with a real
        // file, and a failed one without a path.
        File kept = temp.newFile("kept.mp4");
        record("Lq7bW2nR4sT", 3, new File(temp.getRoot(), "gone.mp4").getPath(), 3);
        record("Zp3dK8vY1mQ", 3, kept.getPath(), 2);
        record("Hc5tN0aE7wU", 4, null, 1);
        MainActivity activity = openTab(R.id.tab_download);
        RecyclerView downloads = list(activity);
        // The finished record whose file is missing is dropped from both the list and the table,
        // leaving two rows and two records.
        assertTrue(TestSupport.pumpUntil(() -> downloads.getChildCount() == 2));
        assertEquals(List.of("Video Zp3dK8vY1mQ", "Video Hc5tN0aE7wU"), HistoryTest.titles(downloads));
        assertEquals(2, dao().count());

        ShadowSettings.setCanDrawOverlays(true);
        // Overlay drawing is allowed, so the tap starts ExoPlayerViewService with both rows in the
        // playlist; the current video is the kept file.
        downloads.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals(ExoPlayerViewService.class.getName(), play.getComponent().getClassName());
        VideoPlaylist playlist = (VideoPlaylist) play.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
        assertEquals(2, playlist.getVideos().size());
        assertEquals(kept.getPath(), playlist.getCurrentVideo().getLocalPath());

        // The failed row has no file, so the tap only shows a toast and no service starts.
        downloads.getChildAt(1).performClick();
        assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());

        // The list plays as a downloaded list although its failed row has no file.
        ServiceController<ExoPlayerViewService> player = Robolectric.buildService(ExoPlayerViewService.class, play).create().startCommand(0, 1);
        // The player window is the last view the service added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(player.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
        View root = windows.get(windows.size() - 1);
        SimpleExoPlayer exoPlayer = (SimpleExoPlayer) ((PlayerView) root.findViewById(R.id.playerView)).getPlayer();
        assertTrue(TestSupport.pumpUntil(() -> exoPlayer.getPlaybackState() == Player.STATE_READY));
        // The media source is the local file path, with no lookup through the server.
        assertEquals(kept.getPath(), exoPlayer.getMediaSource().getUri().toString());
        assertTrue(((ViewPager) root.findViewById(R.id.viewPager)).getAdapter() instanceof DownloadedVideoPagerAdapter);
        // The download button is hidden for a list that plays from local files.
        assertEquals(View.GONE, root.findViewById(R.id.downloadBtn).getVisibility());
        // Cleared so the wait below sees only the toast from the next tap.
        ShadowToast.reset();
        // Next moves to the failed row, which has no file, so the same toast comes back.
        root.findViewById(R.id.exo_next_video).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "Cannot play this video".equals(ShadowToast.getTextOfLatestToast())));
        player.destroy();
        // Playing the downloaded files adds no rows to the history table.
        assertEquals(0, DatabaseManager.getInstance(activity).getRecordDao().getVideoItemDao().count());
    }
}
