// Stand-in for YtFile of the on-device YouTube stream-link extractor android-youtubeExtractor (not
// served): one extracted stream, its direct media URL and its format.
package at.huber.youtubeExtractor;

public class YtFile {
    private final String url;
    private final Format format;

    YtFile(String url, Format format) {
        this.url = url;
        this.format = format;
    }

    /** The direct media URL. */
    public String getUrl() {
        return url;
    }

    /** The stream's format. */
    public Format getFormat() {
        return format;
    }
}
