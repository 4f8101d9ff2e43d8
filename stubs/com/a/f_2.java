package com.a;

/**
 * Stand-in for one listener of the minified downloader behind com.a.* (not served): told, on the
 * main thread, when a download starts or resumes, with its id, directory and file name.
 */
public interface f_2 {
    void a(int downloadId, String dir, String fileName);
}
