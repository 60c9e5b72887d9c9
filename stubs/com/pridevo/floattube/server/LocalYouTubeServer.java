/*
 * Local replacement for the YouTube-side servers the app talks to, which can't be reached from
 * here: the Data API v3 (videos, search), the search suggestion service (JSONP), the stream
 * formats of a video (for the YouTubeExtractor stand-in), the two link-extractor servers of
 * ExtractorConfig (a watch page + an HTML parse server, and the own server), thumbnails and video
 * files. It runs on the JDK's HttpServer bound to 127.0.0.1 and answers from the made-up videos of
 * catalogue.json (see Catalogue). Paths, with B the base URL:
 *   GET  B/youtube/v3/videos, B/youtube/v3/search   Data API JSON (see DataApi)
 *   GET  B/complete/search?client=youtube&ds=yt&q=  window.google.ac.h([q,[[s,0,[512]],...],{"k":1}])
 *   GET  B/get_video_info?video_id=ID               {"title","videoId","formats":[{itag,ext,height,audioBitrate,url}]}
 *   GET  B/watch?v=ID                               an HTML page with <title> and <video src=best stream>
 *   POST B/parse (form field html)                  {"title","link","url","extension"} of the posted page
 *   GET  B/extract?v=ID                             the same JSON for the video's best stream
 *   GET  B/vi/ID/NAME.jpg                           a placeholder thumbnail (PNG bytes)
 *   GET  B/media/ID-HEIGHT.mp4 (.webm)              a small file, Range "bytes=N-" / "bytes=N-M" honoured
 * Use: new LocalYouTubeServer().start(); getBaseUrl(); stop(). Command line: main [port].
 */
package com.pridevo.floattube.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path from one handler. start() binds the loopback address with a pool of four
 * daemon threads. Each exchange goes through serve(), which closes it and turns a runtime
 * exception into a 500. route() dispatches by path and method to DataApi or to a handler here that
 * answers from the catalogue. Stream and thumbnail URLs are built from getBaseUrl(), so they name
 * the port actually bound, and each thumbnail is drawn once per video and size and kept in a
 * concurrent map shared by the pool's threads.
 */
public class LocalYouTubeServer {

    private static final String JSON = "application/json; charset=UTF-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int MAX_SUGGESTIONS = 10;
    private static final Pattern THUMBNAIL_PATH = Pattern.compile("/vi/([A-Za-z0-9_-]{11})/([a-z]+)\\.jpg");
    private static final Pattern MEDIA_PATH = Pattern.compile("/media/([A-Za-z0-9_-]{11})-(\\d{1,4})\\.(mp4|webm)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern VIDEO_SRC = Pattern.compile("<(?:video|source)\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);

    private final int requestedPort;
    private final Catalogue catalogue;
    private final DataApi dataApi;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** A server on a free port, answering from catalogue.json on the class path. */
    public LocalYouTubeServer() throws IOException {
        this(0);
    }

    /** A server on the given port (0 = a free one), answering from catalogue.json on the class path. */
    public LocalYouTubeServer(int port) throws IOException {
        this(port, Catalogue.load());
    }

    public LocalYouTubeServer(int port, Catalogue catalogue) {
        this.requestedPort = port;
        this.catalogue = catalogue;
        this.dataApi = new DataApi(catalogue);
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /** Binds 127.0.0.1 and starts answering. */
    public synchronized void start() throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "local-youtube-server-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(executor);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        s.start();
        server = s;
    }

    /** Stops answering and frees the port; does nothing when not started. */
    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized int getPort() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Runs the server on its own: `main [port]` (default: a free port); prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final LocalYouTubeServer server = new LocalYouTubeServer(port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println("LocalYouTubeServer listening on " + server.getBaseUrl()
                + " (" + server.getCatalogue().all().size() + " videos); Ctrl-C stops it");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException e) {
            sendJson(exchange, 500, errorJson(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        if (path.equals("/parse")) {
            if (!method.equals("POST")) {
                notAllowed(ex, "POST");
                return;
            }
            parse(ex);
            return;
        }
        boolean isFile = path.startsWith("/vi/") || path.startsWith("/media/");
        if (!method.equals("GET") && !(isFile && method.equals("HEAD"))) {
            notAllowed(ex, isFile ? "GET, HEAD" : "GET");
            return;
        }
        if (path.equals("/youtube/v3/videos") || path.equals("/youtube/v3/search")) {
            try {
                JsonObject body = path.endsWith("videos") ? dataApi.videos(params, getBaseUrl())
                        : dataApi.search(params, getBaseUrl());
                sendJson(ex, 200, body);
            } catch (DataApi.ApiException e) {
                sendJson(ex, e.status, DataApi.error(e.status, e.reason, e.getMessage()));
            }
        } else if (path.equals("/complete/search")) {
            suggestions(ex, params.get("q"));
        } else if (path.equals("/get_video_info")) {
            videoInfo(ex, params.get("video_id"));
        } else if (path.equals("/watch")) {
            watchPage(ex, params.get("v"));
        } else if (path.equals("/extract")) {
            extract(ex, params.get("v"));
        } else if (path.startsWith("/vi/")) {
            thumbnail(ex, path);
        } else if (path.startsWith("/media/")) {
            media(ex, path);
        } else {
            sendJson(ex, 404, errorJson(404, "Not found: " + path));
        }
    }

    /** B/complete/search: the JSONP the suggestion service answers (SearchPresenter strips the wrapper). */
    private void suggestions(HttpExchange ex, String q) throws IOException {
        String text = q == null ? "" : q;
        JsonArray list = new JsonArray();
        for (String s : catalogue.suggestions(text, MAX_SUGGESTIONS)) {
            JsonArray entry = new JsonArray();
            entry.add(s);
            entry.add(0);
            JsonArray kinds = new JsonArray();
            kinds.add(512);
            entry.add(kinds);
            list.add(entry);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("k", 1);
        JsonArray answer = new JsonArray();
        answer.add(text);
        answer.add(list);
        answer.add(extra);
        String body = "window.google.ac.h(" + GSON.toJson(answer) + ")";
        send(ex, 200, "text/javascript; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** B/get_video_info: the video's streams, for the extractor stand-in. */
    private void videoInfo(HttpExchange ex, String id) throws IOException {
        Catalogue.Video v = findOrReply(ex, id, "video_id");
        if (v == null) return;
        JsonArray formats = new JsonArray();
        for (Catalogue.Format f : catalogue.formats(v)) {
            JsonObject format = new JsonObject();
            format.addProperty("itag", f.itag);
            format.addProperty("ext", f.ext);
            format.addProperty("height", f.height);
            format.addProperty("audioBitrate", f.audioBitrate);
            format.addProperty("url", mediaUrl(v, f));
            formats.add(format);
        }
        JsonObject res = new JsonObject();
        res.addProperty("title", v.getTitle());
        res.addProperty("videoId", v.getId());
        res.add("formats", formats);
        sendJson(ex, 200, res);
    }

    /** B/watch: the video's page, carrying the URL of its best playable stream. */
    private void watchPage(HttpExchange ex, String id) throws IOException {
        Catalogue.Video v = findOrReply(ex, id, "v");
        if (v == null) return;
        Catalogue.Format best = catalogue.bestPlayable(v);
        // The real watch page builds its player in script and has no video tag with a src to read;
        // this page puts the best stream in a plain tag so that /parse can find it.
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
                + "<title>" + escapeHtml(v.getTitle()) + "</title>\n</head>\n<body>\n"
                + "<h1>" + escapeHtml(v.getTitle()) + "</h1>\n"
                + "<p>" + escapeHtml(v.getChannelTitle()) + "</p>\n"
                + (best == null ? "" : "<video src=\"" + escapeHtml(mediaUrl(v, best)) + "\" controls></video>\n")
                + "<p>" + escapeHtml(v.getDescription()) + "</p>\n"
                + "</body>\n</html>\n";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** POST B/parse: reads the title and the video source of the posted page (form field html). */
    private void parse(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && !type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            sendJson(ex, 415, errorJson(415, "Expected an application/x-www-form-urlencoded body"));
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String html = parseQuery(body).get("html");
        if (html == null || html.isEmpty()) {
            sendJson(ex, 400, errorJson(400, "Missing form field: html"));
            return;
        }
        Matcher src = VIDEO_SRC.matcher(html);
        if (!src.find()) {
            sendJson(ex, 422, errorJson(422, "No video source in the page"));
            return;
        }
        Matcher title = TITLE.matcher(html);
        String link = unescapeHtml(src.group(1).trim());
        sendJson(ex, 200, extractResult(title.find() ? unescapeHtml(title.group(1).trim()) : null, link));
    }

    /** B/extract: the own server; the same answer as /parse for the video's best playable stream. */
    private void extract(HttpExchange ex, String id) throws IOException {
        Catalogue.Video v = findOrReply(ex, id, "v");
        if (v == null) return;
        Catalogue.Format best = catalogue.bestPlayable(v);
        if (best == null) {
            sendJson(ex, 422, errorJson(422, "No playable stream for " + id));
            return;
        }
        sendJson(ex, 200, extractResult(v.getTitle(), mediaUrl(v, best)));
    }

    private static JsonObject extractResult(String title, String link) {
        String path = link.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        JsonObject res = new JsonObject();
        if (title != null) res.addProperty("title", title);
        res.addProperty("link", link);
        res.addProperty("url", link);
        res.addProperty("extension", ext.matches("[a-z0-9]{2,4}") && path.indexOf('/', dot) < 0 ? ext : "mp4");
        return res;
    }

    /** B/vi/ID/NAME.jpg: a placeholder picture in the video's colour (PNG bytes). */
    private void thumbnail(HttpExchange ex, String path) throws IOException {
        Matcher m = THUMBNAIL_PATH.matcher(path);
        int[] size = m.matches() ? PlaceholderMedia.thumbnailSize(m.group(2)) : null;
        Catalogue.Video v = m.matches() ? catalogue.find(m.group(1)) : null;
        if (size == null || v == null) {
            sendJson(ex, 404, errorJson(404, "Not found: " + path));
            return;
        }
        String key = v.getId() + "/" + m.group(2);
        byte[] png = images.get(key);
        if (png == null) {
            png = PlaceholderMedia.png(size[0], size[1], PlaceholderMedia.colour(v.getId()));
            images.put(key, png);
        }
        // Sent as image/png under a .jpg name, where the real thumbnail host sends JPEG.
        ex.getResponseHeaders().set("Cache-Control", "public, max-age=86400");
        send(ex, 200, "image/png", png);
    }

    /** B/media/ID-HEIGHT.EXT: the stream's bytes; a single "bytes=" range gets a 206. */
    private void media(HttpExchange ex, String path) throws IOException {
        Matcher m = MEDIA_PATH.matcher(path);
        Catalogue.Video v = m.matches() ? catalogue.find(m.group(1)) : null;
        Catalogue.Format f = v == null ? null : catalogue.format(v, Integer.parseInt(m.group(2)), m.group(3));
        if (f == null) {
            sendJson(ex, 404, errorJson(404, "Not found: " + path));
            return;
        }
        byte[] data = PlaceholderMedia.video(v.getId(), f.height, f.ext, v.getDuration());
        String type = "webm".equals(f.ext) ? "video/webm" : "video/mp4";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + v.getId() + "-" + f.height + "-" + f.ext + "-" + data.length + "\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : RANGE.matcher(range.trim());
        if (r == null || !r.matches() || (r.group(1).isEmpty() && r.group(2).isEmpty())) {
            send(ex, 200, type, data);
            return;
        }
        long first, last;
        if (r.group(1).isEmpty()) { // bytes=-N: the last N bytes
            first = Math.max(0, data.length - Long.parseLong(r.group(2)));
            last = data.length - 1;
        } else {
            first = Long.parseLong(r.group(1));
            last = r.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(r.group(2)));
        }
        if (first >= data.length || first > last) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (last - first + 1)];
        System.arraycopy(data, (int) first, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
        send(ex, 206, type, part);
    }

    /** The catalogue's video, or null after answering 400 (no id) or 404 (unknown id). */
    private Catalogue.Video findOrReply(HttpExchange ex, String id, String param) throws IOException {
        if (id == null || id.isEmpty()) {
            sendJson(ex, 400, errorJson(400, "Missing parameter: " + param));
            return null;
        }
        Catalogue.Video v = catalogue.find(id);
        if (v == null) sendJson(ex, 404, errorJson(404, "Video not found: " + id));
        return v;
    }

    private String mediaUrl(Catalogue.Video v, Catalogue.Format f) {
        return getBaseUrl() + "/media/" + v.getId() + "-" + f.height + "." + f.ext;
    }

    private static JsonObject errorJson(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject res = new JsonObject();
        res.add("error", error);
        return res;
    }

    private static void notAllowed(HttpExchange ex, String allow) throws IOException {
        ex.getResponseHeaders().set("Allow", allow);
        sendJson(ex, 405, errorJson(405, "Method not allowed: " + ex.getRequestMethod()));
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body with Content-Length set; a HEAD request gets the headers only. */
    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Query or form text to a map (first value of each name; '+' and %XX decoded as UTF-8). */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> res = new HashMap<>();
        if (raw == null || raw.isEmpty()) return res;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!res.containsKey(name)) res.put(name, value);
        }
        return res;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' is kept as written
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescapeHtml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}
