package com.a;

/**
 * Stand-in for one listener of the minified downloader behind com.a.* (not served): told, on the
 * main thread, when a download is cancelled (its partial file removed), with its id, directory and file name.
 */
public interface b_2 {
    void a(int downloadId, String dir, String fileName);
}
