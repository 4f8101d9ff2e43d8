package com.a;

/**
 * Stand-in for the progress listener of the minified downloader behind com.a.* (not served): gets
 * the bytes written so far and the total, on the main thread.
 */
public interface e_2 {
    void a(int downloadId, j progress, String dir, String fileName);
}
