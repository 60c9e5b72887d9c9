package com.pridevo.floattube.entity;

import com.pridevo.floattube.helper.MediaScanUtils;

import java.io.Serializable;

/**
 * One download (DownloadVideoDao), keyed by the video id. Status: 0 for a new record, then as
 * VideoDownloader sets it, 1 queued or pending, 2 in progress, 3 completed, 4 failed (6, a cancelled
 * download, is only broadcast). It is sent in ACTION_UPDATE_DOWNLOAD_STATUS broadcasts, so it is
 * Serializable.
 */
public class DownloadRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String channelName;
    private String thumbnail;
    private String duration;
    private long viewCount;
    private int status;
    private int progress;
    private String filePath;
    private int downloadId;
    private long createdTime;

    public DownloadRecord() {
    }

    /**
     * A new record for this video, with status 0, no file and no creation time yet.
     */
    public DownloadRecord(VideoItem video) {
        this.id = video.getVideoId();
        this.title = video.getTitle();
        this.channelName = video.getChannelName();
        this.thumbnail = video.getThumbnailUrl();
        this.duration = video.getDuration();
        this.viewCount = video.getViewCount();
    }

    public String getId() {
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
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Percent done, 0 to 100.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The FileDownloader task id.
     */
    public int getDownloadId() {
        return downloadId;
    }

    public void setTaskId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * The name VideoDownloader gives the file: title, "-", video id and ".mp4", sanitized.
     */
    public String getFileName() {
        return MediaScanUtils.sanitizeFileName(title + "-" + id + ".mp4");
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
