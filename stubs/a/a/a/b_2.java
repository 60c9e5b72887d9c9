// Stand-in for the video metadata of an unserved on-device YouTube stream-link extractor
// (obfuscated as a.a.a.*).
package a.a.a;

public class b_2 {
    private final String title;
    private final String videoId;

    b_2(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    /** The video's title. */
    public String a() {
        return title;
    }

    /** The video's id. */
    public String b() {
        return videoId;
    }
}
