// Stand-in for Format of the on-device YouTube stream-link extractor android-youtubeExtractor (not
// served): the format of one extracted stream.
package at.huber.youtubeExtractor;

public class Format {
    private final int itag;
    private final String ext;
    private final int height;
    private final int audioBitrate;

    Format(int itag, String ext, int height, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    /** The audio bitrate in kbit/s; -1 for a stream with no audio. */
    public int getAudioBitrate() {
        return audioBitrate;
    }

    /** The itag. */
    public int getItag() {
        return itag;
    }

    /** The container / file extension, e.g. "mp4". */
    public String getExt() {
        return ext;
    }

    /** The video height in px; -1 for a stream with no video. */
    public int getHeight() {
        return height;
    }
}
