// Stand-in for the app maker's base library (not published): the stream-link servers of its app
// config. Every address comes from AppConfig's service-URL setting.
package com.common.base.core.config;

/**
 * Where VideoLinkExtractor's two server steps go. YOUTUBE_ID in a URL stands for the video id.
 */
public class ExtractorConfig {
    private final AppConfig config;

    ExtractorConfig(AppConfig config) {
        this.config = config;
    }

    /** The watch page of a video. */
    public String getHtmlUrl() {
        return config.serviceUrl("https://www.youtube.com/watch?v=YOUTUBE_ID");
    }

    /** The server that parses a watch page (POST, form field "html"); "" with no setting. */
    public String getParseUrl() {
        String base = config.getServiceBase();
        return base.isEmpty() ? "" : base + "/parse";
    }

    /** The own extraction server; "" with no setting. */
    public String getOwnServerUrl() {
        String base = config.getServiceBase();
        return base.isEmpty() ? "" : base + "/extract?v=YOUTUBE_ID";
    }
}
