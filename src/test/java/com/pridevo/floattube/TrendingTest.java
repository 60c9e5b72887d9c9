package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.core.config.AppConfig;
import com.common.base.util.PreferenceStore;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.fragment.playtube.TrendingVideoFragment;
import com.pridevo.floattube.helper.NumberFormatter;
import com.pridevo.floattube.presenter.ApiKeyManager;
import com.pridevo.floattube.server.Catalogue;
import com.pridevo.floattube.server.LocalYouTubeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** The API key before the tabs, and the trending list of the Explore tab. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {
    private LocalYouTubeServer server;

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
        tearDownKeys();
    }

    /** Drops the ApiKeyManager singleton, so the next test starts with no key loaded. */
    static void tearDownKeys() {
        try {
            Field instance = ApiKeyManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A server on a made-up catalogue of n US videos, "Video 0" most viewed; the service URL points at it. */
    static LocalYouTubeServer startServer(int n) throws Exception {
        StringBuilder json = new StringBuilder("{\"defaultRegion\":\"US\",\"videos\":[");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append(String.format("{\"id\":\"vid%08d\",\"title\":\"Video %d\","
                    + "\"channelId\":\"c\",\"channelTitle\":\"Chan\",\"description\":\"d\",\"duration\":\"PT1M\","
                    + "\"publishedAt\":\"2020-01-01T00:00:00.000Z\",\"viewCount\":%d,\"likeCount\":1,"
                    + "\"dislikeCount\":1,\"categoryId\":\"24\",\"regions\":[\"US\"],\"heights\":[360]}", i, i, 1000 + n - i));
        }
        LocalYouTubeServer s = new LocalYouTubeServer(0, Catalogue.read(new StringReader(json + "]}")));
        s.start();
        AppConfig.getInstance().setServiceUrl(s.getBaseUrl());
        return s;
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static TrendingVideoFragment trending(MainActivity activity) {
        android.support.v4.app.Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        while (!(f instanceof TrendingVideoFragment)) f = f.getChildFragmentManager().getFragments().get(0);
        return (TrendingVideoFragment) f;
    }

    /** Scrolls the list to its end until the list (rows plus loading row) holds `count` rows. */
    static boolean scrollUntil(RecyclerView list, int count) {
        return TestSupport.pumpUntil(() -> {
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == count;
        });
    }

    /** Runs the main looper for about a second, time enough for a local request to be answered. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void explorePopulatesTheRegionsPopularVideosFromTheServer() throws Exception {
        server = TestSupport.startServer();
        MainActivity activity = TestSupport.launch();
        RecyclerView list = list(activity);
        assertTrue(TestSupport.pumpUntil(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertEquals("Midnight Drive - Lo-fi Beats to Study", text(row, R.id.textView));
        assertEquals("Quiet Loop Studio", text(row, R.id.channelName));
        assertEquals("12M views", text(row, R.id.viewCount));
        assertEquals("1:02:10", text(row, R.id.video_duration));
        assertTrue(text(row, R.id.publishDate).endsWith(" ago"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // the region's ten videos come in one short page: no loading row, the first page is not asked for again
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreStopsAt200AndRefreshStartsFromTheFirstPage() throws Exception {
        server = startServer(230);
        MainActivity activity = TestSupport.launch();
        RecyclerView list = list(activity);
        // 20 rows and the loading row, then a page at a time up to 200, where the loading row goes
        assertTrue(TestSupport.pumpUntil(() -> list.getAdapter().getItemCount() == 21));
        assertTrue(scrollUntil(list, 200));
        list.scrollBy(0, 100000);
        settle();
        assertEquals(200, list.getAdapter().getItemCount());
        assertEquals("Video 199", text(list.getChildAt(list.getChildCount() - 1), R.id.textView));

        TrendingVideoFragment fragment = trending(activity);
        ((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).setRefreshing(true);
        fragment.onRefresh();
        assertTrue(TestSupport.pumpUntil(() -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(0);
        settle();
        assertEquals("Video 0", text(list.getChildAt(0), R.id.textView));
        assertTrue(scrollUntil(list, 41));
        assertEquals("Video 39", text(list.getChildAt(list.getChildCount() - 2), R.id.textView));
    }

    @Test
    public void withTheServerStoppedTheProgressHidesAndNoResultShows() {
        MainActivity activity = TestSupport.launch();
        View noResult = activity.findViewById(R.id.no_result_text);
        assertTrue(TestSupport.pumpUntil(() -> noResult.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void aFailedKeyFetchFallsBackAndAFreshCachedKeySkipsTheFetch() {
        // nothing cached: the key server is tried (its hidden URL decodes to nothing), then a fallback key
        AtomicInteger ready = new AtomicInteger();
        ApiKeyManager.getInstance().load(ready::incrementAndGet);
        assertEquals(0, ready.get());
        assertTrue(TestSupport.pumpUntil(() -> ready.get() == 1));
        assertEquals("", ApiKeyManager.getInstance().getApiKey());
        assertEquals(0, PreferenceStore.getInstance().getLong("time_stamp"));
        // a key cached less than a day ago is used at once, with no fetch
        tearDownKeys();
        PreferenceStore.getInstance().putString("KEY_APP_API_KEY", "cached-key");
        PreferenceStore.getInstance().putLong("time_stamp", System.currentTimeMillis() - 23 * 3600 * 1000L);
        ApiKeyManager.getInstance().load(ready::incrementAndGet);
        assertEquals(2, ready.get());
        assertEquals("cached-key", ApiKeyManager.getInstance().getApiKey());
    }

    @Test
    public void countsAndDurationsAreFormatted() {
        assertEquals("999", NumberFormatter.formatCount(999));
        assertEquals("1.5K", NumberFormatter.formatCount(1500));
        assertEquals("2K", NumberFormatter.formatCount(2000));
        assertEquals("12K", NumberFormatter.formatCount(12345));
        assertEquals("8.4M", NumberFormatter.formatCount(8450210));
        assertEquals("1B", NumberFormatter.formatCount(1_000_000_000L));
        // android's elapsed-time form: MM:SS below an hour, H:MM:SS from an hour
        assertEquals("04:13", NumberFormatter.formatDuration("PT4M13S"));
        assertEquals("1:02:10", NumberFormatter.formatDuration("PT1H2M10S"));
        assertEquals("00:07", NumberFormatter.formatDuration("PT7S"));
    }
}
