package com.pridevo.floattube.entity;

import java.io.Serializable;

/**
 * One video: a YouTube video from the Data API, a download record to play, or a local video file.
 * It is also the watch-history row (VideoItemDao), keyed by the video id. It travels inside a
 * VideoPlaylist in service intents, so it is Serializable.
 */
public class VideoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    // Stored in the history table.
    private String id;
    private String title;
    private String channelTitle;
    private String description;
    private String thumbnailUrl;
    private String highThumbnailUrl;
    private String duration;
    private String publishedAt;
    private long viewCount;
    private long lastWatchedTime;

    // Not stored.
    private long likeCount;
    private long dislikeCount;
    private String localPath;
    private String name;
    private String resolution;

    public VideoItem() {
    }

    /**
     * A downloaded video. Its file path becomes the local path, empty while not finished (a path
     * the player fails to open).
     */
    public VideoItem(DownloadRecord record) {
        this.id = record.getId();
        this.title = record.getTitle();
        this.channelTitle = record.getChannelName();
        this.thumbnailUrl = record.getThumbnail();
        this.duration = record.getDuration();
        this.viewCount = record.getViewCount();
        this.localPath = record.getFilePath() == null ? "" : record.getFilePath();
    }

    /**
     * A video file on the device, as LocalVideoLoader reads it from the media store: the id is the
     * media-store id, name the file name. The file itself is also the thumbnail source.
     */
    public VideoItem(String id, String resolution, String title, String path, String name, String duration) {
        this.id = id;
        this.resolution = resolution;
        this.title = title;
        this.localPath = path;
        this.thumbnailUrl = path;
        this.name = name;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getVideoId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelTitle;
    }

    public String getPublisher() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnail() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLargeThumbnailUrl() {
        return highThumbnailUrl;
    }

    public void setHighThumbnailUrl(String highThumbnailUrl) {
        this.highThumbnailUrl = highThumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishDate() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setDislikeCount(long dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public long getLastWatchedTime() {
        return lastWatchedTime;
    }

    public void setLastWatchedTime(long lastWatchedTime) {
        this.lastWatchedTime = lastWatchedTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getResolution() {
        return resolution;
    }
}
