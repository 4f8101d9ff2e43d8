package com.a;

/**
 * Stand-in for the completion listener of the minified downloader behind com.a.* (not served): told,
 * on the main thread, when the file is complete or the download failed.
 */
public interface c_2 {
    void a(int downloadId, String dir, String fileName);

    void a(int downloadId, a_2 error, String dir, String fileName);
}
