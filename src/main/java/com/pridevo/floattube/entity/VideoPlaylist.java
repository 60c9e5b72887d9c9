package com.pridevo.floattube.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos a floating player plays and the position of the current one. It is sent to the
 * player services under KEY_PLAYING_VIDEO_LIST, so it is Serializable.
 */
public class VideoPlaylist implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<VideoItem> videos = new ArrayList<>();
    private int position;

    /**
     * The list is copied, so later changes to the caller's list (an adapter's) do not reach the
     * playlist. Null entries (a load-more placeholder row) are dropped; the position still points
     * at the same video.
     */
    public VideoPlaylist(List<VideoItem> videos, int position) {
        this.position = position;
        for (int i = 0; i < videos.size(); i++) {
            VideoItem video = videos.get(i);
            if (video != null) {
                this.videos.add(video);
            } else if (i < position) {
                this.position--;
            }
        }
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Null when the position is outside the list.
     */
    public VideoItem getCurrentVideo() {
        if (position < 0 || position >= videos.size()) return null;
        return videos.get(position);
    }

    /**
     * Moves to the next video and returns it. At the last video this returns null and the position
     * stays where it is.
     */
    public VideoItem getNextVideo() {
        if (position + 1 >= videos.size()) return null;
        position++;
        return videos.get(position);
    }

    /**
     * Moves to the previous video and returns it. At the first video this returns null and the
     * position stays where it is.
     */
    public VideoItem getPreviousVideo() {
        if (position - 1 < 0 || position - 1 >= videos.size()) return null;
        position--;
        return videos.get(position);
    }

    /**
     * True for a list from the Download tab or a local folder: some video is a file on the device
     * (downloaded or local), so the whole list plays from local paths; a row with no file yet
     * cannot play.
     */
    public boolean isDownloadedList() {
        return needsExoPlayer();
    }

    /**
     * True when any video is a file on the device: only the ExoPlayer service plays files, the
     * YouTube player plays only YouTube ids.
     */
    public boolean needsExoPlayer() {
        for (VideoItem video : videos) {
            if (isFile(video)) return true;
        }
        return false;
    }

    private static boolean isFile(VideoItem video) {
        String path = video.getLocalPath();
        return path != null && !path.isEmpty();
    }
}
