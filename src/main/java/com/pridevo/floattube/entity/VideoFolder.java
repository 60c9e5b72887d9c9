package com.pridevo.floattube.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder on the device that holds videos, as LocalVideoLoader groups them. Two folders are equal
 * when they have the same path, so the loader merges the videos of one folder into one entry.
 */
public class VideoFolder {

    private String path;
    private String thumbnailUrl;
    private List<VideoItem> videos = new ArrayList<>();

    /**
     * folderPath is the folder's full path (no end separator); videoPath is the file of a video in
     * it, which is the folder's thumbnail.
     */
    public VideoFolder(String folderPath, String videoPath) {
        this.path = folderPath;
        this.thumbnailUrl = videoPath;
    }

    /**
     * The folder's own name, the last part of its path ("/sdcard/Videos" gives "Videos").
     */
    public String getName() {
        String name = new File(path).getName();
        return name.isEmpty() ? path : name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoFolder)) return false;
        VideoFolder other = (VideoFolder) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
