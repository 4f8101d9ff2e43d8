package com.download;

import com.a.g_2;

/**
 * Stand-in for com.download.DownloadController (not served): pauses, resumes or cancels the
 * download of the given id in the downloader behind com.a.* (a no-op for an unknown id).
 */
public class DownloadController {
    public static void resume(int downloadId) {
        g_2.resume(downloadId);
    }

    public static void pause(int downloadId) {
        g_2.pause(downloadId);
    }

    public static void cancel(int downloadId) {
        g_2.cancel(downloadId);
    }
}
