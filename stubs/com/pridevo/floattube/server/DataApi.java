/*
 * Stand-in for the YouTube Data API v3 server (www.googleapis.com/youtube/v3), which can't be
 * reached from here: the `videos` and `search` list methods answered from the Catalogue, in the
 * JSON form google-api-services-youtube (v3-rev222) parses. Counts are strings, as the real API
 * sends them. The `key` parameter is accepted whatever it holds, blank or missing included: the
 * app's fallback keys are empty strings. `fields` is ignored; `part` picks which parts are sent
 * (all of them when it is missing).
 */
package com.pridevo.floattube.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the two Data API list calls from the catalogue. videos and search each read the query
 * map, turn part into a set of wanted parts and pick the matching catalogue videos. For charts and
 * searches, page() then cuts a page; its tokens are written by token() and read back by offset().
 * Each item is built as JSON by video(), or for search as an id plus the snippet shared through
 * snippetBase(). Rejected requests come out as ApiException, which the caller turns into a body
 * with error().
 */
final class DataApi {

    static final int DEFAULT_MAX_RESULTS = 5;
    static final int MAX_MAX_RESULTS = 50;

    /** A request the real API would turn down, with the status and reason it would give. */
    static final class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String reason;

        ApiException(int status, String reason, String message) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }

    private final Catalogue catalogue;

    DataApi(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** GET youtube/v3/videos: by `id` list, or `chart=mostPopular` by region and category. */
    JsonObject videos(Map<String, String> params, String base) throws ApiException {
        // A missing part gives every part here, while the real API turns down a request without
        // part as missing a required parameter.
        Set<String> parts = parts(params);
        String ids = params.get("id");
        String chart = params.get("chart");
        List<Catalogue.Video> page;
        // No etag is put on the response or on its items, although the real API sends one on each.
        JsonObject res = new JsonObject();
        res.addProperty("kind", "youtube#videoListResponse");
        if (ids != null) {
            List<String> list = new ArrayList<>();
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) list.add(id.trim());
            }
            page = catalogue.byIds(list);
            res.add("pageInfo", pageInfo(page.size(), page.size()));
        } else if (chart != null) {
            if (!"mostPopular".equals(chart)) {
                throw new ApiException(400, "invalidChart", "The chart parameter is not supported: " + chart);
            }
            List<Catalogue.Video> all = catalogue.mostPopular(params.get("regionCode"), params.get("videoCategoryId"));
            page = page(all, params, res);
        } else {
            throw new ApiException(400, "missingRequiredParameter", "No filter selected. Expected one of: id, chart");
        }
        JsonArray items = new JsonArray();
        for (Catalogue.Video v : page) {
            items.add(video(v, parts, base));
        }
        res.add("items", items);
        return res;
    }

    /** GET youtube/v3/search: by text `q`, or by `relatedToVideoId`; only videos are listed. */
    JsonObject search(Map<String, String> params, String base) throws ApiException {
        Set<String> parts = parts(params);
        String related = params.get("relatedToVideoId");
        String type = params.get("type");
        List<Catalogue.Video> all;
        if (related != null) {
            Catalogue.Video video = catalogue.find(related);
            if (video == null) throw new ApiException(404, "videoNotFound", "The video identified by relatedToVideoId was not found.");
            all = catalogue.related(video);
        } else {
            all = catalogue.search(params.get("q"));
        }
        if (type != null && !Arrays.asList(type.split("\\s*,\\s*")).contains("video")) {
            all = new ArrayList<>(); // the catalogue holds videos only, no channels or playlists
        }
        JsonObject res = new JsonObject();
        res.addProperty("kind", "youtube#searchListResponse");
        List<Catalogue.Video> page = page(all, params, res);
        JsonArray items = new JsonArray();
        for (Catalogue.Video v : page) {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", v.getId());
            item.add("id", id);
            if (parts.isEmpty() || parts.contains("snippet")) {
                JsonObject snippet = snippetBase(v, base, false);
                snippet.addProperty("liveBroadcastContent", "none");
                item.add("snippet", snippet);
            }
            items.add(item);
        }
        res.add("items", items);
        return res;
    }

    /** The error body the Google API client reads into GoogleJsonError. */
    static JsonObject error(int status, String reason, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "youtube.parameter");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.add("errors", errors);
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject res = new JsonObject();
        res.add("error", error);
        return res;
    }

    /** Cuts the page that `pageToken` and `maxResults` ask for and adds the paging fields to res. */
    private static List<Catalogue.Video> page(List<Catalogue.Video> all, Map<String, String> params, JsonObject res)
            throws ApiException {
        int max = DEFAULT_MAX_RESULTS;
        String maxText = params.get("maxResults");
        if (maxText != null) {
            try {
                max = Integer.parseInt(maxText.trim());
            } catch (NumberFormatException e) {
                max = -1;
            }
            if (max < 0 || max > MAX_MAX_RESULTS) {
                throw new ApiException(400, "invalidParameter",
                        "Invalid value for maxResults: " + maxText + " (0 to " + MAX_MAX_RESULTS + ")");
            }
        }
        int offset = offset(params.get("pageToken"));
        int from = Math.min(offset, all.size());
        int to = Math.min(all.size(), from + max);
        if (to < all.size()) res.addProperty("nextPageToken", token(to));
        if (from > 0) res.addProperty("prevPageToken", token(Math.max(0, from - max)));
        res.add("pageInfo", pageInfo(all.size(), max));
        return all.subList(from, to);
    }

    /** A page token: the offset of the page's first item, base64-wrapped so it stays opaque. */
    static String token(int offset) {
        return java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("o" + offset).getBytes(StandardCharsets.US_ASCII));
    }

    private static int offset(String token) throws ApiException {
        if (token == null || token.isEmpty()) return 0;
        try {
            String text = new String(java.util.Base64.getUrlDecoder().decode(token), StandardCharsets.US_ASCII);
            if (text.startsWith("o")) {
                int offset = Integer.parseInt(text.substring(1));
                if (offset >= 0) return offset;
            }
        } catch (IllegalArgumentException e) {
            // falls through to the error below (NumberFormatException is one too)
        }
        throw new ApiException(400, "invalidPageToken", "The request specifies an invalid page token.");
    }

    private static JsonObject pageInfo(int total, int perPage) {
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", total);
        info.addProperty("resultsPerPage", perPage);
        return info;
    }

    private static Set<String> parts(Map<String, String> params) {
        Set<String> parts = new HashSet<>();
        String part = params.get("part");
        if (part != null) {
            for (String p : part.split(",")) {
                if (!p.trim().isEmpty()) parts.add(p.trim());
            }
        }
        return parts;
    }

    private JsonObject video(Catalogue.Video v, Set<String> parts, String base) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("id", v.getId());
        if (parts.isEmpty() || parts.contains("snippet")) {
            JsonObject snippet = snippetBase(v, base, true);
            JsonArray tags = new JsonArray();
            for (String tag : v.getTags()) tags.add(tag);
            snippet.add("tags", tags);
            snippet.addProperty("categoryId", v.getCategoryId());
            snippet.addProperty("liveBroadcastContent", "none");
            item.add("snippet", snippet);
        }
        // dimension, caption, licensedContent and projection below, and liveBroadcastContent in
        // the snippet, are fixed values here, where the real API reports each video's own.
        if (parts.isEmpty() || parts.contains("contentDetails")) {
            JsonObject details = new JsonObject();
            details.addProperty("duration", v.getDuration());
            details.addProperty("dimension", "2d");
            details.addProperty("definition", maxHeight(v) >= 720 ? "hd" : "sd");
            details.addProperty("caption", "false");
            details.addProperty("licensedContent", false);
            details.addProperty("projection", "rectangular");
            item.add("contentDetails", details);
        }
        if (parts.isEmpty() || parts.contains("statistics")) {
            JsonObject stats = new JsonObject();
            stats.addProperty("viewCount", String.valueOf(v.getViewCount()));
            stats.addProperty("likeCount", String.valueOf(v.getLikeCount()));
            stats.addProperty("dislikeCount", String.valueOf(v.getDislikeCount()));
            item.add("statistics", stats);
        }
        return item;
    }

    /** The snippet fields videos and search share; the larger thumbnails only for videos. */
    private static JsonObject snippetBase(Catalogue.Video v, String base, boolean allThumbnails) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", v.getPublishedAt());
        snippet.addProperty("channelId", v.getChannelId());
        snippet.addProperty("title", v.getTitle());
        snippet.addProperty("description", v.getDescription());
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", thumbnail(base, v, "default"));
        thumbnails.add("medium", thumbnail(base, v, "mqdefault"));
        thumbnails.add("high", thumbnail(base, v, "hqdefault"));
        if (allThumbnails) {
            thumbnails.add("standard", thumbnail(base, v, "sddefault"));
            // like the real API, maxres only for videos that have an HD stream
            if (maxHeight(v) >= 720) thumbnails.add("maxres", thumbnail(base, v, "maxresdefault"));
        }
        snippet.add("thumbnails", thumbnails);
        snippet.addProperty("channelTitle", v.getChannelTitle());
        return snippet;
    }

    private static JsonObject thumbnail(String base, Catalogue.Video v, String name) {
        int[] size = PlaceholderMedia.thumbnailSize(name);
        JsonObject t = new JsonObject();
        t.addProperty("url", base + "/vi/" + v.getId() + "/" + name + ".jpg");
        t.addProperty("width", size[0]);
        t.addProperty("height", size[1]);
        return t;
    }

    private static int maxHeight(Catalogue.Video v) {
        int max = 0;
        for (Integer h : v.getHeights()) max = Math.max(max, h);
        return max;
    }
}
