/*
 * Thin wrappers over android.util.Log, switched on or off as a group by one AppConstants flag;
 * debugLong splits long text so that no logged piece exceeds 4000 characters.
 */
package com.jaldavio.android.util;

import android.util.Log;

import com.jaldavio.android.AppConstants;

/**
 * Every method writes only when AppConstants.flagS is true and otherwise does nothing.
 */
public class LogUtils {
    public static void debug(String tag, String text) {
        if (AppConstants.flagS)
            Log.d(tag, text);
    }

    public static void error(String tag, String text) {
        if (AppConstants.flagS)
            Log.e(tag, text);
    }

    public static void info(String text) {
        if (AppConstants.flagS)
            Log.i("TotalMov >> ", text);
    }

    public static void infoWithTag(String tag, String text) {
        if (AppConstants.flagS)
            Log.i(tag, text);
    }

    // Logs each line separately, split into chunks of at most 4000 characters
    public static void debugLong(String tag, String text) {
        // Trace: for ab\ncd it logs ab, steps over the newline, then logs cd. An empty line
        // between two newlines logs an empty string. 9000 characters with no newline log as pieces
        // of 4000, 4000 and 1000.
        if (AppConstants.flagS) {
            int offset = 0;
            int length = text.length();
            while (offset < length) {
                int newLine = text.indexOf('\n', offset);
                newLine = newLine != -1 ? newLine : length;
                do {
                    int end = Math.min(newLine, offset + 4000);
                    infoWithTag(tag, text.substring(offset, end));
                    offset = end;
                } while (offset < newLine);
                offset++;
            }
        }
    }
}
