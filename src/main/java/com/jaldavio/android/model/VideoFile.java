/*
 * Two construction paths. The no-arg constructor plus the setters builds a stored download, while
 * the format-and-url constructor builds a stream. format and url have no setters, so they are
 * fixed at construction and stay null for downloads.
 */
package com.jaldavio.android.model;

/**
 * A video file: a download on storage (name, path, duration) or a stream of a known format at a
 * url.
 */
public class VideoFile {
    private String name;
    private String path;
    private long duration;
    private GoogleVideoFormat format;
    private String url;

    /**
     * Every field starts unset, and duration starts at 0.
     */
    public VideoFile() {
    }

    public VideoFile(GoogleVideoFormat format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Milliseconds; 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public GoogleVideoFormat getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }
}
