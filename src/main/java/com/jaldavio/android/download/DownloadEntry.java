package com.jaldavio.android.download;

/**
 * The "" default is overwritten by the constructor, so passing a null label leaves label null.
 */
public class DownloadEntry {
    private String label = "";
    private DownloadStatus status;

    DownloadEntry(DownloadStatus status, String label) {
        this.status = status;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Deprecated
    public DownloadStatus getStatus() {
        return status;
    }

    /** The states a download passes through, as the downloader reports them. */
    public enum DownloadStatus {
        RUNNING, PAUSED, CANCELLED, COMPLETED, FAILED
    }
}
