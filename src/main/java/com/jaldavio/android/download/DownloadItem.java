/*
 * Holds the details of one download, including name, url, local path, mime type, total and
 * downloaded sizes, and whether it can resume. The constructor is protected, so instances come
 * from this package or subclasses, and only name, url and resumable can be read back.
 */
package com.jaldavio.android.download;

public class DownloadItem {
    private String name;
    private String url;
    private String filePath;
    private String mimeType;
    private long totalSize;
    private long downloadedSize;
    private boolean resumable;

    protected DownloadItem(String name, String url, String filePath, String mimeType,
                           long totalSize, long downloadedSize, boolean resumable) {
        this.name = name;
        this.url = url;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.resumable = resumable;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResumable() {
        return resumable;
    }
}
