/*
 * Wraps the YouTube Data API client to search videos, find related videos, list most-popular
 * charts and load full video details. fillVideoItem converts each returned Video into a VideoItem.
 * Every request reads its key from ApiKeyManager at call time. searchVideos, searchRelated and
 * both popular listings share the single nextPageToken field, so each call continues from the
 * token left by whichever of them ran last. I/O failures are logged and returned as null rather
 * than thrown.
 */
package com.pridevo.floattube.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.common.base.core.config.AppConfig;
import com.common.base.util.Logger;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.NumberFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubeClient {

    private YouTube youtube;
    /**
     * Null means the next request starts at the first page.
     */
    private String nextPageToken;

    public YouTubeClient() {
        buildYoutube();
    }

    /**
     * The request initializer adds nothing, so the only credential is the key set on each request.
     * The root URL passes through AppConfig.serviceUrl.
     */
    private void buildYoutube() {
        youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setApplicationName("Video Player")
                .setRootUrl(AppConfig.getInstance().serviceUrl(YouTube.DEFAULT_ROOT_URL))
                .build();
    }

    public List<String> searchVideos(String query) {
        try {
            // Only the id part is requested here, and callers get titles and statistics later
            // through fetchVideoDetails.
            YouTube.Search.List search = youtube.search().list("id");
            search.setKey(ApiKeyManager.getInstance().getApiKey());
            search.setType("video");
            // The field mask trims the response to the video IDs and the next page token.
            search.setFields("items(id/videoId),nextPageToken");
            search.setQ(query);
            search.setMaxResults(20l);
            // Without a stored token, the request fetches the first page.
            if (!TextUtils.isEmpty(nextPageToken)) search.setPageToken(nextPageToken);
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            // Stores the token for the next call. On the last page it becomes null, so the
            // following call starts from the first page again.
            nextPageToken = searchResponse.getNextPageToken();
            List<String> videoIds = new ArrayList<>();
            for (SearchResult result : searchResultList) {
                videoIds.add(result.getId().getVideoId());
            }

            return videoIds;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<String> searchRelated(String videoId) {
        try {
            YouTube.Search.List search = youtube.search().list("id");
            search.setKey(ApiKeyManager.getInstance().getApiKey());
            search.setType("video");
            // This request returns up to 10 videos related to the given ID. The shared token is
            // passed even when null, and a null token also means the first page.
            search.setRelatedToVideoId(videoId);
            search.setMaxResults(10l);
            search.setPageToken(nextPageToken);
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            nextPageToken = searchResponse.getNextPageToken();
            List<String> videoIds = new ArrayList<>();
            for (SearchResult result : searchResultList) {
                videoIds.add(result.getId().getVideoId());
            }

            return videoIds;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<VideoItem> fetchPopularVideos(String country) {
        try {
            YouTube.Videos.List search = youtube.videos().list("snippet, contentDetails,statistics");
            search.setKey(ApiKeyManager.getInstance().getApiKey());
            // Lists the most-popular chart for the given region code, 20 videos per page.
            search.setChart("mostPopular");
            search.setRegionCode(country);
            search.setMaxResults(20L);
            search.setPageToken(nextPageToken);
            VideoListResponse searchResponse = search.execute();
            nextPageToken = searchResponse.getNextPageToken();
            List<Video> videos = searchResponse.getItems();
            List<VideoItem> videoItems = new ArrayList<>();

            for (Video item : videos) {
                VideoItem v = new VideoItem();
                try {
                    // If filling throws, the partly filled item is still added, so the list keeps
                    // one entry per returned video.
                    fillVideoItem(v, item);
                    videoItems.add(v);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Null Pointer at " + videos.indexOf(item));
                    videoItems.add(v);
                }
            }

            return videoItems;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Connector", "Change Key");
            // After an I/O failure the key is refreshed in the background. This call still returns
            // null, and only later requests use the new key.
            ApiKeyManager.getInstance().refresh();
            return null;
        }
    }

    public List<VideoItem> fetchPopularMusic(String country) {
        try {
            YouTube.Videos.List search = youtube.videos().list("snippet, contentDetails,statistics");
            search.setKey(ApiKeyManager.getInstance().getApiKey());
            search.setChart("mostPopular");
            search.setRegionCode(country);
            // Same request as fetchPopularVideos, but limited to video category 10.
            search.setVideoCategoryId("10");
            search.setMaxResults(20L);
            search.setPageToken(nextPageToken);
            VideoListResponse searchResponse = search.execute();
            nextPageToken = searchResponse.getNextPageToken();
            List<Video> videos = searchResponse.getItems();
            List<VideoItem> videoItems = new ArrayList<>();

            for (Video item : videos) {
                VideoItem v = new VideoItem();
                try {
                    fillVideoItem(v, item);
                    videoItems.add(v);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Null Pointer at " + videos.indexOf(item));
                    videoItems.add(v);
                }
            }

            return videoItems;
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike fetchPopularVideos, a failure here does not refresh the key.
            return null;
        }
    }

    public List<VideoItem> fetchVideoDetails(List<String> videoIds) {
        try {
            YouTube.Videos.List videos = youtube.videos().list("snippet,contentDetails,statistics");
            videos.setKey(ApiKeyManager.getInstance().getApiKey());
            // The IDs are combined by NumberFormatter.join into the single id parameter of one
            // request, and this request sets no page token.
            videos.setId(NumberFormatter.join(videoIds));
            VideoListResponse response = videos.execute();
            List<Video> videoList = response.getItems();

            List<VideoItem> items = new ArrayList<>();
            for (Video item : videoList) {
                VideoItem v = new VideoItem();
                try {
                    fillVideoItem(v, item);
                    items.add(v);
                } catch (Exception e) {
                    // The failure is logged without a stack trace, and the partly filled item is
                    // still kept.
                    Logger.e("Null Pointer at " + videoList.indexOf(item));
                    items.add(v);
                }
            }

            return items;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the snippet, thumbnails, content details and statistics without null checks, so any
     * missing one throws a NullPointerException, which the callers catch. Fields set before the
     * failing line stay set on the item.
     */
    public static VideoItem fillVideoItem(VideoItem item, Video video) {
        item.setId(video.getId());
        item.setTitle(video.getSnippet().getTitle());
        item.setChannelTitle(video.getSnippet().getChannelTitle());
        item.setDescription(video.getSnippet().getDescription());
        item.setThumbnailUrl(video.getSnippet().getThumbnails().getMedium().getUrl());

        // Uses the maxres thumbnail when present and otherwise the high one.
        Thumbnail details = video.getSnippet().getThumbnails().getMaxres() != null ? video.getSnippet().getThumbnails().getMaxres() : video.getSnippet().getThumbnails().getHigh();
        item.setHighThumbnailUrl(details.getUrl());

        item.setDuration(NumberFormatter.formatDuration(video.getContentDetails().getDuration()));
        item.setPublishedAt(NumberFormatter.timeAgo(video.getSnippet().getPublishedAt()));
        // The statistics are BigInteger values, converted to long by longValue.
        item.setViewCount(video.getStatistics().getViewCount().longValue());
        item.setLikeCount(video.getStatistics().getLikeCount().longValue());
        item.setDislikeCount(video.getStatistics().getDislikeCount().longValue());
        return item;
    }

    /**
     * After a reset, the next search or listing on this client starts from the first page.
     */
    public void resetPageToken() {
        nextPageToken = null;
    }
}
