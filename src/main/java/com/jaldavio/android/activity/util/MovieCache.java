/*
 * Keeps one timestamp in seconds and tells whether more than the server-configured validity window
 * has passed since it was set.
 */
package com.jaldavio.android.activity.util;

import com.jaldavio.android.config.AppConfig;

public class MovieCache {
    static long cacheStamp = 0L;

    public static void stampNow() {
        cacheStamp = System.currentTimeMillis() / 1000L;
    }

    /**
     * Consumes the stamp by resetting it to 0, so a second call returns false until stampNow runs
     * again. For example, stamped at 1000 and checked at 1700 gives 700 > 600, which is expired
     * under the default window.
     */
    public static boolean isCacheExpired() {
        if (cacheStamp == 0L) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000L;
        long validTime = 600L;
        if (AppConfig.getServerInfo().control != null) {
            validTime = AppConfig.getServerInfo().control.movieValidTime;
        }
        boolean expired = now - cacheStamp > validTime;
        cacheStamp = 0L;
        return expired;
    }
}
