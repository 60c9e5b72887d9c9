package com.pridevo.floattube.entity;

/**
 * A stream link found for a video: by the on-device extractor, or the JSON answer of the parse
 * server and the own server ({"title", "link", "url", "extension"}, read with Gson).
 */
public class ExtractResult {

    private String title;
    private String link;
    private String url;
    private String extension;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
