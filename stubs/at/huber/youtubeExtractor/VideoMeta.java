// Stand-in for VideoMeta of the on-device YouTube stream-link extractor android-youtubeExtractor
// (not served): the video's metadata.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String title;
    private final String videoId;

    VideoMeta(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    /** The video's title. */
    public String getTitle() {
        return title;
    }

    /** The video's id. */
    public String getVideoId() {
        return videoId;
    }
}
