/*
 * Robolectric tests of the recent tab of MainActivity in PlayTube mode, run against the real
 * history database. Videos are written through HistoryWriter, and the tests check that they are
 * listed newest first, can be played from a row, can be deleted one at a time or cleared after a
 * confirm dialog, and are trimmed to 200 rows at most once a day. The static controller in
 * launched is set by openTab and torn down by closeApp. The default time zone is switched to
 * Europe/Berlin for each test and restored afterwards, and the database is dropped both before and
 * after every test. The last test checks that threads racing on DatabaseManager.getInstance
 * receive one instance.
 */
package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.base.util.PreferenceStore;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoItemDao;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.manager.HistoryWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The history tab in PlayTube mode (device in Germany, off the disallow list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rDE")
public class HistoryTest {
    /**
     * Captured once at class load, before any test changes it, so closeApp can put the JVM back as
     * it was and later test classes do not inherit Berlin.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * Static because openTab is static; it stays null in tests that launch nothing, and closeApp
     * checks for that.
     */
    private static ActivityController<MainActivity> launched;

    /** Puts the device in Germany (locale by the qualifiers, time zone here; off the disallow list). */
    @Before
    public void germany() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Dropping here as well as in closeApp gives each test an empty history table even if an
        // earlier run was cut short.
        TestSupport.dropDatabase();
    }

    /** Ends the launched activity (its fragments' receivers go), closes the database, resets. */
    @After
    public void closeApp() throws Exception {
        // The lifecycle goes pause, stop, destroy in that order, so the fragments take down their
        // receivers before the database is dropped under them.
        if (launched != null) launched.pause().stop().destroy();
        launched = null;
        TestSupport.dropDatabase();
        TimeZone.setDefault(ZONE);
    }

    /** Launches the app as TestSupport.launch does (PlayTube mode) and opens the bottom bar's tab. */
    static MainActivity openTab(int tabId) {
        // Robolectric's setup() takes the activity through create, start and resume. The
        // controller is kept so closeApp can finish it.
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launched.get();
        // The tabs answer once the explore tab is in place.
        TestSupport.pumpUntil(() -> activity.findViewById(R.id.main_content) != null
                && ((ViewGroup) activity.findViewById(R.id.main_content)).getChildCount() > 0);
        // Fails at once if the launch did not end up in PlayTube mode, rather than failing later
        // on a tab click.
        assertTrue(activity.isPlayTubeMode());
        activity.findViewById(tabId).performClick();
        // list returns null until a RecyclerView under main_content is shown, so this waits for
        // the new tab's list to be visible.
        TestSupport.pumpUntil(() -> list(activity) != null);
        return activity;
    }

    /** The shown tab's list. */
    static RecyclerView list(MainActivity activity) {
        return find(activity.findViewById(R.id.main_content), RecyclerView.class);
    }

    /** The first shown view of that class in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children. isShown also
        // requires every ancestor to be visible, so lists in hidden tabs are skipped.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // the casts in the body are only reached for ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper a little. */
    static void pump() {
        // Ten steps of 20 ms advance the main looper clock by 200 ms in all, running posted tasks
        // and delayed tasks that fall due within that time.
        for (int i = 0; i < 10; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /**
     * Reads only the children the RecyclerView has laid out, in screen order, not every adapter
     * item.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    /** Opens the row's menu and picks the item with that title from the popup. */
    static void pickFromRowMenu(View row, String title) {
        row.findViewById(R.id.menuBtn).performClick();
        pump();
        // The popup menu is the window added last, so it is the final entry in the window list.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by toString. There is no break, so every item with that title is
            // clicked, and a title with no match clicks nothing.
            if (title.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
        pump();
    }

    /**
     * Assumes the newest dialog is a MaterialDialog; any other dialog type makes the cast throw.
     */
    static void answerDialog(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    private static VideoItem video(String id, String title, String duration) {
        VideoItem video = new VideoItem();
        video.setId(id);
        video.setTitle(title);
        video.setDuration(duration);
        return video;
    }

    private static VideoItemDao dao() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getRecordDao().getVideoItemDao();
    }

    /** Writes through HistoryWriter as the players do and waits for the row. */
    private static void watch(VideoItem video, long rows) throws InterruptedException {
        // Keeps consecutive writes at least 5 ms apart in wall-clock time, since the list is
        // ordered by watch time (the trimming test sets lastWatchedTime directly and expects the
        // highest value first).
        Thread.sleep(5);
        HistoryWriter.saveHistory(RuntimeEnvironment.getApplication(), video);
        // Both conditions are needed because a re-watch leaves the row count unchanged. With count
        // alone, the wait would pass before the write landed.
        TestSupport.pumpUntil(() -> dao().count() == rows && dao().load(video.getId()) != null);
    }

    @Test
    public void watchedVideosListNewestFirstPlayFromRowAndDeleteOne() throws Exception {
        MainActivity activity = openTab(R.id.tab_recent);
        RecyclerView list = list(activity);
        // Three writes in turn leave Third as the newest row and First as the oldest.
        watch(video("aaaaaaaaaaa", "First", "3:00"), 1);
        watch(video("bbbbbbbbbbb", "Second", null), 2);
        watch(video("ccccccccccc", "Third", "1:05"), 3);
        // Each write broadcasts ACTION_RELOAD_HISTORY; the resumed tab reloads.
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() == 3));
        assertEquals(List.of("Third", "Second", "First"), titles(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.video_duration).getVisibility());
        // The middle row is Second, which was written with a null duration, so its duration view
        // is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.video_duration).getVisibility());

        // With overlay drawing allowed, the row tap goes on to start the player service that is
        // checked below.
        ShadowSettings.setCanDrawOverlays(true);
        list.getChildAt(1).performClick();
        // getNextStartedService removes the intent from the shadow's queue, so the assertNull
        // further down sees only services started after this point.
        Intent play = shadowOf(activity).getNextStartedService();
        VideoPlaylist playlist = (VideoPlaylist) play.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
        // The whole history becomes the playlist, with the tapped row as the current video.
        assertEquals(3, playlist.getVideos().size());
        assertEquals("Second", playlist.getCurrentVideo().getTitle());
        // a tap on a row that a reload has not laid out again yet does nothing
        View row = list.getChildAt(0);
        // After notifyDataSetChanged, the existing holders have no adapter position until the next
        // layout pass, and the tap below lands in that gap.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedService());

        // pickFromRowMenu pumps the looper first, so the rows have been laid out again by now. Row
        // 0 is Third.
        pickFromRowMenu(list.getChildAt(0), "Delete");
        // The list changes as soon as the menu's pump is done, but the database delete is only
        // waited for below.
        assertEquals(List.of("Second", "First"), titles(list));
        assertTrue(TestSupport.pumpUntil(() -> dao().count() == 2));
        assertNull(dao().load("ccccccccccc"));
    }

    @Test
    public void reWatchKeepsOneRowOnTopAndClearAllAsksThenEmptiesTheTable() throws Exception {
        MainActivity activity = openTab(R.id.tab_recent);
        RecyclerView list = list(activity);
        watch(video("aaaaaaaaaaa", "First", "3:00"), 1);
        watch(video("bbbbbbbbbbb", "Second", "2:00"), 2);
        // Re-watching an id that is already stored keeps two rows and moves First back to the top.
        watch(video("aaaaaaaaaaa", "First", "3:00"), 2);
        assertTrue(TestSupport.pumpUntil(() -> List.of("First", "Second").equals(titles(list))));

        // The menu is opened from the second row, yet Clear all history applies to the whole
        // table.
        pickFromRowMenu(list.getChildAt(1), "Clear all history");
        answerDialog(DialogAction.NEGATIVE);
        pump();
        // Cancelling the dialog leaves both the list and the table untouched.
        assertEquals(2, list.getChildCount());
        assertEquals(2, dao().count());

        pickFromRowMenu(list.getChildAt(1), "Clear all history");
        answerDialog(DialogAction.POSITIVE);
        // Confirming the dialog empties both the list and the table.
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() == 0 && dao().count() == 0));
    }

    @Test
    public void moreThan200RowsAreTrimmedToTheNewest200AtMostOnceADay() {
        List<VideoItem> rows = new ArrayList<>();
        // Watch times run from 1 to 205, so the newest 200 are video6 to video205, and video1 to
        // video5 are the ones trimmed.
        for (int i = 1; i <= 205; i++) {
            VideoItem video = video("video" + i, "Video " + i, "1:00");
            video.setLastWatchedTime(i);
            rows.add(video);
        }
        // These rows go straight into the DAO, with no HistoryWriter and no broadcast, so the
        // tab's first load is what trims them.
        dao().insertInTx(rows);
        MainActivity activity = openTab(R.id.tab_recent);
        RecyclerView list = list(activity);
        assertTrue(TestSupport.pumpUntil(() -> dao().count() == 200 && list.getChildCount() > 0));
        assertEquals("Video 205", titles(list).get(0));
        assertNull(dao().load("video5"));
        // The delete_history preference stores the time of the last trim in milliseconds.
        long trimmedAt = PreferenceStore.getInstance().getLong("delete_history");
        assertTrue(System.currentTimeMillis() - trimmedAt < 60_000);

        // Within the day: no second trim, the list still shows 200.
        VideoItem late = video("late", "Late", null);
        late.setLastWatchedTime(System.currentTimeMillis());
        // Early has no watch time set, while Late has the current time and so sorts above every
        // other row.
        dao().insertInTx(List.of(late, video("early", "Early", null)));
        Intent reload = new Intent("ACTION_RELOAD_HISTORY");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(reload);
        assertTrue(TestSupport.pumpUntil(() -> "Late".equals(titles(list).get(0))));
        // The table now holds 202 rows while the adapter holds 200, so a reload shows at most 200
        // rows even when no trim runs.
        assertEquals(202, dao().count());
        assertEquals(200, list.getAdapter().getItemCount());

        // A day later it trims again.
        PreferenceStore.getInstance().putLong("delete_history", trimmedAt - 86_400_001L);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(reload);
        assertTrue(TestSupport.pumpUntil(() -> dao().count() == 200));
    }

    @Test
    public void threadsOpeningTheDatabaseAtOnceShareOneManager() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(3);
        // All three tasks wait on this latch, and countDown releases them together so their
        // getInstance calls race.
        CountDownLatch go = new CountDownLatch(1);
        List<Future<DatabaseManager>> managers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            managers.add(threads.submit(() -> {
                go.await();
                return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
            }));
        }
        go.countDown();
        for (Future<DatabaseManager> manager : managers) {
            // Each result is compared with the first one. get() rethrows any failure inside a task
            // as an ExecutionException.
            assertSame(managers.get(0).get(), manager.get());
        }
        threads.shutdown();
    }
}
