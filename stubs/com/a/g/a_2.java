package com.a.g;

import java.io.File;

/**
 * Stand-in for the path helper of the minified downloader behind com.a.* (not served): the path of
 * a downloaded file from its directory and name.
 */
public class a_2 {
    public static String a(String dir, String fileName) {
        return new File(dir, fileName).getPath();
    }
}
