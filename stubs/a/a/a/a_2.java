// Stand-in for the stream format of an unserved on-device YouTube stream-link extractor
// (obfuscated as a.a.a.*; the type of d_2.b()).
package a.a.a;

public class a_2 {
    private final int itag;
    private final String ext;
    private final int height;
    private final int audioBitrate;

    a_2(int itag, String ext, int height, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    /** The audio bitrate in kbit/s; -1 for a stream with no audio. */
    public int a() {
        return audioBitrate;
    }

    /** The itag. */
    public int b() {
        return itag;
    }

    /** The container / file extension, e.g. "mp4". */
    public String c() {
        return ext;
    }

    /** The video height in px; -1 for a stream with no video. */
    public int d() {
        return height;
    }
}
