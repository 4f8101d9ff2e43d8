package com.a;

/**
 * Stand-in for the progress value of the minified downloader behind com.a.* (not served). totalBytes
 * is -1 when the server sends no length. Plain fields, so it can be stored as JSON.
 */
public class j {
    public long currentBytes;
    public long totalBytes;

    public j(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
