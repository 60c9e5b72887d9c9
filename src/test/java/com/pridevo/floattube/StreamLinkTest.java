/*
 * Tests VideoLinkExtractor's chain against a JDK HttpServer on loopback, whose handler logs every
 * request path and answers from the answers map. resolve scripts the map, runs extractFromLocal
 * and, on its error, extractWithFallback(true, record). It then returns the paths asked and the
 * outcomes recorded as one string. setUp points AppConfig's service URL at this server so every
 * step of the chain reaches it.
 */
package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.base.core.config.AppConfig;
import com.pridevo.floattube.manager.extractor.LinkCallback;
import com.pridevo.floattube.manager.extractor.VideoLinkExtractor;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video's stream link comes from the on-device extractor, else the HTML-parse server,
 * else the own server (as the downloader chains them), with exactly one outcome. A scripted local
 * server answers each path with a set body (200), or 404.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamLinkTest {
    /**
     * Three mp4 formats: 360p with 96 audio, 1080p with -1 audio (video only), and 720p with 192
     * audio, so 720p is the expected pick.
     */
    private static final String FORMATS = "{\"title\":\"T\",\"videoId\":\"Zp3dK8vY1mQ\",\"formats\":["
            + "{\"itag\":18,\"ext\":\"mp4\",\"height\":360,\"audioBitrate\":96,\"url\":\"http://m/360.mp4\"},"
            + "{\"itag\":137,\"ext\":\"mp4\",\"height\":1080,\"audioBitrate\":-1,\"url\":\"http://m/1080.mp4\"},"
            + "{\"itag\":22,\"ext\":\"mp4\",\"height\":720,\"audioBitrate\":192,\"url\":\"http://m/720.mp4\"}]}";
    /**
     * Concurrent collections are used because the server handler writes on its own thread while
     * the test thread reads.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private final List<String> outcomes = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            // Scripted paths get 200 and others 404. An empty body is sent with length -1, meaning
            // no body, so a scripted "" still returns 200 with nothing in it.
            exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The real port is read from the bound address, since the server was created on port 0.
        AppConfig.getInstance().setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        TestSupport.stopServer(null);
    }

    @Test
    public void onDeviceExtractorFirstThenHtmlParseServerThenOwnServerWithOneOutcome() throws Exception {
        // The highest mp4 that carries sound wins; the video-only 1080p stream does not.
        assertEquals("[/get_video_info] -> [http://m/720.mp4]", resolve("/get_video_info", FORMATS));
        // A non-empty watch page is posted on to /parse, whose link wins.
        assertEquals("[/get_video_info, /watch, /parse] -> [http://p/v.mp4]",
                resolve("/watch", "<video src=\"x\">", "/parse", "{\"link\":\"http://p/v.mp4\"}"));
        // An empty watch page is not posted to the parse server.
        assertEquals("[/get_video_info, /watch, /extract] -> [http://o/v.mp4]",
                resolve("/watch", "", "/extract", "{\"link\":\"http://o/v.mp4\"}"));
        // With nothing scripted, every path returns 404, and the chain ends in a single error.
        assertEquals("[/get_video_info, /watch, /extract] -> [error]", resolve());
    }

    /** Runs the chain with the given path/body answers; gives the asked paths and the outcomes. */
    private String resolve(String... pathsAndBodies) throws InterruptedException {
        answers.clear();
        asked.clear();
        outcomes.clear();
        // Arguments come in path/body pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndBodies.length; i += 2) answers.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        final LinkCallback record = new LinkCallback() {
            @Override
            public void onSuccess(String link) {
                outcomes.add(link);
            }

            @Override
            public void onError() {
                outcomes.add("error");
            }
        };
        final VideoLinkExtractor extractor = new VideoLinkExtractor(RuntimeEnvironment.getApplication());
        extractor.setVideoId("Zp3dK8vY1mQ");
        // The local extractor runs first, and only its error starts the fallback, which reports to
        // record.
        extractor.extractFromLocal(new LinkCallback() {
            @Override
            public void onSuccess(String link) {
                record.onSuccess(link);
            }

            @Override
            public void onError() {
                extractor.extractWithFallback(true, record);
            }
        });
        assertTrue(TestSupport.pumpUntil(() -> !outcomes.isEmpty()));
        // After the first outcome, ten short idles give a duplicate outcome time to appear, so the
        // returned string shows whether there was exactly one.
        for (int i = 0; i < 10; i++) { // time for a second outcome to show
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The string is built from the lists' toString, matching the bracketed forms in the test.
        return asked + " -> " + outcomes;
    }
}
