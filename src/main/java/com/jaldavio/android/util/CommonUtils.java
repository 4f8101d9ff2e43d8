/*
 * Small stateless helpers for network state, theme metrics, and English-locale formatting of byte
 * counts and durations.
 */
package com.jaldavio.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class CommonUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The theme's action bar height in pixels. */
    public static int getActionBarSize(Context context) {
        TypedArray values = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Gives 0 when the theme lacks the attribute; recycle hands the TypedArray back after
        // reading.
        int size = values.getDimensionPixelSize(0, 0);
        values.recycle();
        return size;
    }

    /** For example 5242880 of 10485760 bytes gives "5.00/10.00 MB". */
    public static String formatMegabytesRatio(long currentBytes, long totalBytes) {
        // Locale.ENGLISH keeps the dot as decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, "%.2f/%.2f MB", currentBytes / 1048576.0, totalBytes / 1048576.0);
    }

    /** Seconds as HH:MM:SS, e.g. 3725 gives "01:02:05". */
    public static String formatDuration(long seconds) {
        // Hours are not wrapped at 24, so 90000 gives "25:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
