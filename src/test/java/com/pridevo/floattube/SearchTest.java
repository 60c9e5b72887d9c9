/*
 * Runs the search screen of MainActivity under Robolectric. Each test opens it from the trending
 * toolbar's search item, then drives the query box and reads the suggestion list, result list,
 * progress bar and no-result text. Most tests start the shared local server through TestSupport.
 * One test runs its own socket server so it can hold a suggestion answer until the box is emptied,
 * and the last test calls SearchPresenter directly. openSearch sets the activity and search
 * fields, and box, suggestions and results look views up inside that search view, so openSearch
 * must run before any of them.
 */
package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.common.base.core.config.AppConfig;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.fragment.playtube.SearchFragment;
import com.pridevo.floattube.presenter.SearchPresenter;
import com.pridevo.floattube.server.LocalYouTubeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Search from the trending toolbar, with suggestions while typing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Stays null in the test that serves suggestions from its own socket; tearDown passes it to
     * TestSupport.stopServer either way.
     */
    private LocalYouTubeServer server;
    private MainActivity activity;
    /**
     * Root view of the SearchFragment, found by its class-name tag; openSearch sets it.
     */
    private View search;

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test does not inherit a running
        // server or the trending keys.
        TestSupport.stopServer(server);
        TrendingTest.tearDownKeys();
    }

    /** Launches the app and taps the trending toolbar's search item. */
    private void openSearch() {
        activity = TestSupport.launch();
        // the tabs come once the API key is ready
        assertTrue(TestSupport.pumpUntil(() -> activity.findViewById(R.id.toolbar) != null));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search fragment is added to the trending fragment's manager under its class name; if
        // the menu action had not added it, findFragmentByTag returns null and getView throws
        // here.
        search = TrendingTest.trending(activity).getFragmentManager()
                .findFragmentByTag(SearchFragment.class.getName()).getView();
    }

    private EditText box() {
        return search.findViewById(R.id.searchEditText_input);
    }

    private RecyclerView suggestions() {
        return search.findViewById(R.id.recyclerView_result);
    }

    private RecyclerView results() {
        return search.findViewById(R.id.recyclerView);
    }

    /**
     * Sets the text and then fires the keyboard's search action, the same path a user's search key
     * takes.
     */
    private void submit(String text) {
        box().setText(text);
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typingShowsSuggestionsAndSubmittingListsTheServersResults() throws Exception {
        server = TestSupport.startServer();
        openSearch();
        // Opening search must focus the box, show the suggestion list and raise the soft keyboard
        // in one step.
        assertTrue(box().hasFocus());
        assertEquals(View.VISIBLE, suggestions().getVisibility());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        box().setText("nova");
        // For "nova" the local server's suggestions hold exactly one entry.
        assertTrue(TestSupport.pumpUntil(() -> suggestions().getChildCount() == 1));
        View row = suggestions().getChildAt(0);
        assertEquals("nova harbor", TrendingTest.text(row, R.id.textView));
        // The fill button copies the suggestion into the box without submitting it.
        row.findViewById(R.id.fillTextBtn).performClick();
        assertEquals("nova harbor", box().getText().toString());

        // The result is not asserted: the row at position 0 may already be there, and the click
        // below only needs a row.
        TestSupport.pumpUntil(() -> suggestions().getChildCount() == 1);
        // Tapping a suggestion row submits it: the progress bar shows and the box loses focus at
        // once, before any result arrives.
        suggestions().getChildAt(0).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.mProgressBar).getVisibility());
        assertFalse(box().hasFocus());
        // Two videos come back for "nova harbor"; the adapter count below is also 2, so a short
        // page adds no loading row.
        assertTrue(TestSupport.pumpUntil(() -> results().getChildCount() == 2));
        assertEquals("Summer Lights (Official Audio)", TrendingTest.text(results().getChildAt(0), R.id.textView));
        assertEquals("Nova Harbor", TrendingTest.text(results().getChildAt(1), R.id.channelName));
        assertEquals("04:13", TrendingTest.text(results().getChildAt(1), R.id.video_duration_text));
        assertEquals(View.GONE, search.findViewById(R.id.mProgressBar).getVisibility());
        assertEquals(2, results().getAdapter().getItemCount());
        // back with the box closed pops the search screen: the trending list shows again
        activity.onBackPressed();
        assertTrue(TrendingTest.trending(activity).isVisible());
    }

    @Test
    public void backWithSuggestionsShownOnlyClosesThemAndATapOnARowBeingClearedDoesNothing() throws Exception {
        server = TestSupport.startServer();
        openSearch();
        box().setText("nova");
        assertTrue(TestSupport.pumpUntil(() -> suggestions().getChildCount() == 1));
        View row = suggestions().getChildAt(0);
        box().setText(""); // the row has no adapter position until the next layout
        // The click lands on a row whose position is gone after the clear, and it must leave the
        // box empty rather than fill in stale text.
        row.performClick();
        assertEquals("", box().getText().toString());

        box().setText("nova");
        assertTrue(TestSupport.pumpUntil(() -> suggestions().getChildCount() == 1));
        // With suggestions open, the first back only drops focus and trending stays hidden; only
        // the second back pops the search screen.
        activity.onBackPressed();
        assertFalse(box().hasFocus());
        assertFalse(TrendingTest.trending(activity).isVisible());
        activity.onBackPressed();
        assertTrue(TrendingTest.trending(activity).isVisible());
    }

    @Test
    public void emptyingTheBoxClearsSuggestionsAndStopsTheSuggestionThread() throws Exception {
        // a suggestion server that answers only when the test lets it
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free loopback port, with a backlog of 5.
        final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Accepts a single connection, signals asked, then blocks for up to 10 s on answer before
        // writing a JSONP body with one suggestion. This keeps the suggestion request in flight
        // while the box is emptied.
        Thread slow = new Thread(() -> {
            try (Socket s = socket.accept()) {
                asked.countDown();
                answer.await(10, TimeUnit.SECONDS);
                byte[] body = "window.google.ac.h([\"nova\",[[\"nova harbor\",0,[512]]],{}])".getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                // Content-Length and Connection: close let the client read exactly the body and
                // then see the stream end.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
                // the test fails on its own assertions
            }
        });
        slow.start();
        try {
            openSearch();
            // The service URL is pointed at this socket after launch and before typing, so the
            // suggestion request goes here.
            AppConfig.getInstance().setServiceUrl("http://127.0.0.1:" + socket.getLocalPort());
            box().setText("nova");
            // The order matters: wait until the request has arrived, empty the box, and only then
            // release the answer. That way the reply comes in after the clear.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            box().setText("");
            answer.countDown();
            slow.join(10000);
            TrendingTest.settle();
            // The late reply must not refill the list.
            assertEquals(0, suggestions().getAdapter().getItemCount());
        } finally {
            // Runs in finally so the port is freed even when an assertion fails.
            socket.close();
        }
    }

    @Test
    public void noNetworkOnlyClosesTheBoxAndNoMatchShowsTheNoResultText() throws Exception {
        server = TestSupport.startServer();
        openSearch();
        View noResult = search.findViewById(R.id.no_result_text);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the second half.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network stands for being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit("nova");
        // Offline, a submit only closes the box: no progress bar, no rows and no no-result text.
        assertFalse(box().hasFocus());
        assertEquals(View.GONE, search.findViewById(R.id.mProgressBar).getVisibility());
        TrendingTest.settle();
        assertEquals(0, results().getAdapter().getItemCount());
        assertEquals(View.GONE, noResult.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        submit("zzzz nothing");
        // With the network back, a query that matches nothing shows the no-result text and hides
        // the progress bar again.
        assertTrue(TestSupport.pumpUntil(() -> noResult.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, search.findViewById(R.id.mProgressBar).getVisibility());
    }

    @Test
    public void aFullPageOf20TurnsLoadMoreOnAndAShortPageOf7TurnsItOff() throws Exception {
        // The counts below show this server holds 27 videos in pages of 20.
        server = TrendingTest.startServer(27);
        openSearch();
        submit("video");
        // 20 rows and the loading row; at the end the last 7 come and the loading row goes
        assertTrue(TestSupport.pumpUntil(() -> results().getAdapter().getItemCount() == 21));
        // Scrolling to the end loads the second page of 7, bringing the total to 27 with no
        // loading row.
        assertTrue(TrendingTest.scrollUntil(results(), 27));
        TrendingTest.settle();
        assertEquals(27, results().getAdapter().getItemCount());
        // a new query lists only its own results: Video 1, 10-19 and 21, one short page
        submit("video 1");
        // 12 is below the page size of 20, so no loading row is added.
        assertTrue(TestSupport.pumpUntil(() -> results().getAdapter().getItemCount() == 12));
    }

    @Test
    public void theJsonpAnswerGivesAtMostSixSuggestions() throws Exception {
        server = TestSupport.startServer();
        // Built with a null view; fetchSuggestions runs synchronously on the test thread and
        // returns the parsed list.
        SearchPresenter presenter = new SearchPresenter(null);
        assertEquals(Arrays.asList("nova harbor"), presenter.fetchSuggestions("nova"));
        List<String> many = presenter.fetchSuggestions("e");
        // "e" matches more than six entries, so the list is cut at six. Each entry must contain
        // the query and keep no quote left over from the JSONP text.
        assertEquals(6, many.size());
        for (String s : many) assertTrue(s, s.contains("e") && !s.contains("\""));
    }
}
