// Stand-in for one extracted stream of an unserved on-device YouTube stream-link extractor
// (obfuscated as a.a.a.*): its direct media URL and its format.
package a.a.a;

public class d_2 {
    private final String url;
    private final a_2 format;

    d_2(String url, a_2 format) {
        this.url = url;
        this.format = format;
    }

    /** The direct media URL. */
    public String a() {
        return url;
    }

    /** The stream's format. */
    public a_2 b() {
        return format;
    }
}
