/*
 * Robolectric tests of the local videos screen and of the loader and presenter behind it. The
 * media store is replaced by an in-memory ContentProvider registered under the MediaStore
 * authority. setUp writes real files of just over 3 MB into temporary Movies and Camera folders
 * and registers them in alternating order, plus a video row with no path and an image row. One
 * test opens the screen from the toolbar menu, goes from the folder list into a folder and starts
 * ExoPlayerViewService. Another calls LocalVideosPresenter and LocalVideoLoader directly to check
 * the permission denial, the grouping by folder and the duration formatting. The last checks the
 * details dialog, deleting a file and deleting a folder on disk.
 */
package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.entity.VideoFolder;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ExoPlayerViewService;
import com.pridevo.floattube.fragment.playtube.LocalVideosFragment;
import com.pridevo.floattube.presenter.LocalVideoLoader;
import com.pridevo.floattube.presenter.LocalVideosPresenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {

    /** Stands in for the device's MediaStore (none under Robolectric): rows in memory. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * query copies each row's values in this column order, so a key missing from a row comes
         * out as null in its cursor.
         */
        static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "duration",
                "resolution", "media_type", "date_added"};
        /**
         * A row's _id is its index plus one. Rows are only ever appended.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 1 and follow insert order: m1 is 1, c1 is 2, m2 is 3, c2 is 4, the
            // pathless row is 5 and the image is 6.
            values.put("_id", rows.size() + 1);
            // Inserts through the video URI get media type 3 and all others get 1, matching
            // MediaStore's video and image type codes.
            values.put("media_type", uri.getPath().contains("/video/") ? 3 : 1);
            rows.add(values);
            // The appended id equals the _id just stored, since both are the new list size.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /** Without storage permission the provider refuses, as the device's does. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) throw new SecurityException("no storage permission");
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (ContentValues row : rows) {
                // The selection must equal the whole string media_type=3 or media_type=1. Args and
                // sort order are ignored, so matching rows come back in insert order.
                if (!selection.equals("media_type=" + row.get("media_type"))) continue;
                Object[] values = new Object[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) values[i] = row.get(COLUMNS[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File movies;
    private File camera;

    /** Two folders with two videos each, added in turns, a row without a path and an image. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setUp runs before every test, so each test gets a fresh provider with only the rows
        // inserted below.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        movies = tmp.newFolder("Movies");
        camera = tmp.newFolder("Camera");
        // Durations are in milliseconds: 65000 is 1 min 5 s and 3725000 is 1 h 2 min 5 s. The two
        // folders' videos are inserted alternately.
        addVideo(movies, "m1.mp4", 65000);
        addVideo(camera, "c1.mp4", 3725000);
        addVideo(movies, "m2.mp4", 1000);
        addVideo(camera, "c2.mp4", 2000);
        // This row goes through the video URI and so gets media type 3, but it has no _data
        // column.
        ContentValues noPath = new ContentValues();
        noPath.put("title", "gone");
        noPath.put("duration", "5000");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noPath);
        ContentValues image = new ContentValues();
        // The image sits in Movies, but its media type of 1 keeps it out of the video query, so
        // Movies still counts two videos.
        image.put("_data", new File(movies, "cover.jpg").getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    private void addVideo(File dir, String name, int duration) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 3 × 1,048,576 + 10 = 3,145,738 bytes, which the details dialog shows as 3 MB.
            out.write(new byte[3 * 1048576 + 10]);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // The title drops the extension, so m1.mp4 is stored as m1.
        values.put("title", name.replace(".mp4", ""));
        values.put("_display_name", name);
        values.put("duration", String.valueOf(duration));
        values.put("resolution", "640x360");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Searches depth-first through each fragment's child manager as well, so the screen is found
     * even when it is nested.
     */
    private static LocalVideosFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof LocalVideosFragment) return (LocalVideosFragment) f;
            LocalVideosFragment child = find(f.getChildFragmentManager());
            if (child != null) return child;
        }
        return null;
    }

    /** Opens the screen from the trending menu and waits until it lists the folders. */
    private RecyclerView openLocalVideos() {
        // Granted before launch so the provider's permission check lets the folder query through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = TestSupport.launch();
        assertTrue(TestSupport.pumpUntil(() -> activity.findViewById(R.id.toolbar) != null));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_local_videos).isVisible());
        // Runs the menu item as if the user had chosen it.
        toolbar.getMenu().performIdentifierAction(R.id.action_local_videos, 0);
        // The same RecyclerView is kept and used later for both the folder list and a folder's
        // videos.
        RecyclerView list = find(activity.getSupportFragmentManager()).getView().findViewById(R.id.recyclerView);
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() == 2));
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Chooses an entry of the row menu that was opened last. */
    private void choose(String entry) {
        // The row menu is the popup window opened last, and its content view is the ListView of
        // entries.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Entries are matched by toString, and every entry with equal text is clicked.
            if (menu.getAdapter().getItem(i).toString().equals(entry)) menu.performItemClick(null, i, i);
        }
        TestSupport.pumpUntil(() -> true);
    }

    @Test
    public void trendingMenuListsFoldersThenAFoldersVideosAndPlaysThem() {
        ShadowSettings.setCanDrawOverlays(true);
        RecyclerView list = openLocalVideos();
        // Movies holds m1, the first video inserted, and is listed first.
        assertEquals("Movies", text(list, 0, R.id.folderName));
        assertEquals("2", text(list, 0, R.id.videoNumber));
        assertEquals("Camera", text(list, 1, R.id.folderName));

        // Row 1 is Camera. Clicking it makes the same list show c1 and c2.
        list.getChildAt(1).performClick();
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() == 2
                && text(list, 0, R.id.textView).equals("c1")));
        assertEquals("c2", text(list, 1, R.id.textView));
        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s.
        assertEquals("1:02:05", text(list, 0, R.id.video_duration));

        // Tapping c2 sends both Camera videos as the playlist, with c2 as the current video.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(ExoPlayerViewService.class.getName(), play.getComponent().getClassName());
        VideoPlaylist playlist = (VideoPlaylist) play.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
        assertEquals(2, playlist.getVideos().size());
        assertEquals(new File(camera, "c2.mp4").getPath(), playlist.getCurrentVideo().getLocalPath());
        assertTrue(playlist.needsExoPlayer());
    }

    @Test
    public void withoutPermissionNothingIsShownElseVideosAreGroupedByFolderSkippingRowsWithoutPath() {
        List<List<VideoFolder>> shown = new ArrayList<>();
        // Permission has not been granted yet, so the provider throws and the callback receives
        // null. The result arrives through the main looper, which is why the next line waits.
        new LocalVideosPresenter(app, shown::add).loadVideos();
        assertTrue(TestSupport.pumpUntil(() -> !shown.isEmpty()));
        assertNull(shown.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a video with no duration is listed all the same
        ContentValues noDuration = new ContentValues();
        // No file is written for c3 and the row has no duration, but it still lands in Camera
        // because of its path.
        noDuration.put("_data", new File(camera, "c3.mp4").getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noDuration);
        // The loader is called synchronously here and returns the folders directly.
        List<VideoFolder> folders = new LocalVideoLoader(app).loadVideos();
        // The pathless row and the image are both left out, so only the two real folders remain.
        assertEquals(2, folders.size());
        assertEquals(movies.getPath(), folders.get(0).getPath());
        assertEquals("m1", folders.get(0).getVideos().get(0).getTitle());
        assertEquals("m2", folders.get(0).getVideos().get(1).getTitle());
        // 65000 ms is formatted as minutes and seconds, 01:05.
        assertEquals("01:05", folders.get(0).getVideos().get(0).getDuration());
        assertEquals(3, folders.get(1).getVideos().size());
        // The third Camera video is c3, whose missing duration is formatted as 00:00.
        assertEquals("00:00", folders.get(1).getVideos().get(2).getDuration());
        assertEquals("640x360", folders.get(1).getVideos().get(0).getResolution());
    }

    @Test
    public void videoDetailsAndDeleteThenFolderDeleteRemoveFilesAndRows() {
        RecyclerView list = openLocalVideos();
        list.getChildAt(0).performClick();
        // Row 0 is Movies, and its first video is m1.
        assertTrue(TestSupport.pumpUntil(() -> text(list, 0, R.id.textView).equals("m1")));

        list.getChildAt(0).findViewById(R.id.menuBtn).performClick();
        choose("Details");
        MaterialDialog details = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("m1", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // 3,145,738 bytes is a little over 3 MiB and is shown as 3 MB.
        assertEquals("3 MB", ((TextView) details.findViewById(R.id.size)).getText().toString());
        assertEquals(new File(movies, "m1.mp4").getPath(),
                ((TextView) details.findViewById(R.id.filePath)).getText().toString());
        details.dismiss();

        list.getChildAt(0).findViewById(R.id.menuBtn).performClick();
        choose("Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() == 1));
        assertFalse(new File(movies, "m1.mp4").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(movies, "m1.mp4").getPath()));

        // Back shows the folders; delete the camera folder from its menu.
        ((MainActivity) list.getContext()).onBackPressed();
        // Back returns the list to the folders. The wait is for Camera to be laid out again in row
        // 1.
        assertTrue(TestSupport.pumpUntil(() -> text(list, 1, R.id.folderName).equals("Camera")));
        list.getChildAt(1).findViewById(R.id.menuBtn).performClick();
        choose("Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the folder removes the Camera directory itself from disk, together with c1 and
        // c2.
        assertTrue(TestSupport.pumpUntil(() -> !camera.exists()));
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() == 1));
        // The scanner is also given the paths of the files inside the deleted folder, such as c2.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(camera, "c2.mp4").getPath()));
    }
}
