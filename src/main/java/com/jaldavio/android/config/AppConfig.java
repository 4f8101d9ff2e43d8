/*
 * Serves the server-supplied startup settings and the local movie lists through static accessors.
 * The ServerInfo is built lazily on first access and cached in a static field, so every getter
 * reads the same instance until setServerInfo replaces it. Message and rating decisions combine
 * that server data with counters kept in Prefs. The favorites and watch-history lists are loaded
 * from storage on demand and cached in their own static fields.
 */
package com.jaldavio.android.config;

import android.text.TextUtils;

import com.jaldavio.android.model.ModelModule;
import com.jaldavio.android.model.ServerInfo;
import com.jaldavio.android.model.StartupAdmob;
import com.jaldavio.android.model.StartupAppInfo;
import com.jaldavio.android.model.StartupControl;
import com.jaldavio.android.model.StartupMessage;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.PackageUtils;

public class AppConfig {

    private static ServerInfo serverInfo;
    private static WatchHistory watchHistory;
    private static FavoriteList favorites;

    /**
     * Builds the cached instance on the first call and returns that same object afterwards, until
     * setServerInfo swaps it.
     */
    public static ServerInfo getServerInfo() {
        if (serverInfo == null) {
            serverInfo = ServerInfo.build();
        }

        return serverInfo;
    }

    /**
     * Calls update() on the new instance right after storing it, so passing null throws a
     * NullPointerException after the field has already been cleared.
     */
    public static void setServerInfo(ServerInfo serverInfo) {
        AppConfig.serverInfo = serverInfo;
        AppConfig.serverInfo.update();
    }

    /**
     * For the app's own package literal, only the version code decides: appVersion 102 gives true
     * and 101 gives false. For any other package, isPackageEnabled returning false forces true
     * before the same version rule is applied.
     */
    public static boolean isUpdateRequired() {
        StartupAppInfo info = getServerInfo().appInfo;
        if (info == null)
            return false;

        int verCode = info.appVersion;
        String packageName = info.packageName;

        if (TextUtils.equals(packageName, "com.jaldavio.android"))
            return verCode > 101;

        if (!PackageUtils.isPackageEnabled(packageName))
            return true;

        return verCode > 101;
    }

    public static boolean isServerInfoEmpty() {
        return getServerInfo().isEmpty();
    }

    public static StartupAdmob getAdmob() {
        return getServerInfo().admob;
    }

    public static boolean isAdmobEnabled() {
        return getAdmob() != null && !TextUtils.isEmpty(getAdmob().appId) &&
                getAdmob().visibility;
    }

    /**
     * Returns false when there is no message or its interval is not positive. With installType 0
     * and a non-empty url, the url is checked as a package name, and an enabled package suppresses
     * the message. Otherwise the shared counter cycles 0..interval-1 and the message shows when it
     * reads 0. With interval 3 and a fresh counter, calls 1, 4 and 7 return true. The early
     * returns leave the counter unchanged.
     */
    public static boolean shouldShowMessage() {

        StartupMessage message = getServerInfo().message;

        if (message == null || message.interval <= 0)
            return false;

        if (message.installType == 0 && !TextUtils.isEmpty(message.url)) {
            if (PackageUtils.isPackageEnabled(message.url))
                return false;
        }

        return Prefs.nextMessageCounter(message.interval) == 0;
    }

    /**
     * Shows on the last step of each counter cycle. With ratingInterval 3 and a fresh counter,
     * calls 3, 6 and 9 return true. Once isRated() is true, the counter stops advancing.
     */
    public static boolean shouldShowRating() {
        StartupControl control = getServerInfo().control;
        if (control == null || control.ratingInterval <= 0)
            return false;

        if (Prefs.isRated())
            return false;

        return Prefs.nextRatingCounter(control.ratingInterval) == (control.ratingInterval - 1);
    }

    public static int getAdInterval() {
        if (getServerInfo().control == null)
            return 0;
        return getServerInfo().control.adInterval;
    }

    public static String getPackageName() {
        StartupAppInfo appInfo = getServerInfo().appInfo;
        if (appInfo == null)
            return "com.jaldavio.android";

        return appInfo.packageName;
    }

    public static ModelModule getModules() {
        return getServerInfo().modules;
    }

    /**
     * Maps a position through the server's netOrder list. It returns pos unchanged when there is
     * no control, the list is empty, or pos is at or past the list's end.
     */
    public static int getNetOrderAt(int pos) {
        StartupControl control = getServerInfo().control;

        if (control == null || ListUtils.isEmpty(control.netOrder) || pos >= control.netOrder.size())
            return pos;

        return control.netOrder.get(pos);
    }

    /**
     * Reloads from storage whenever the cached list is null or empty, so an empty favorites list
     * is re-read on every call rather than cached.
     */
    public static FavoriteList getFavorites() {
        if (favorites == null || favorites.getMovies().isEmpty())
            favorites = FavoriteList.load();

        return favorites;
    }

    /**
     * Uses the same reload rule as getFavorites: a null or empty cached history triggers
     * WatchHistory.load().
     */
    public static WatchHistory getWatchHistory() {
        if (watchHistory == null || watchHistory.getMovies().isEmpty())
            watchHistory = WatchHistory.load();

        return watchHistory;
    }

    public static boolean isPublishing() {
        return getServerInfo() != null && getServerInfo().control != null &&
                getServerInfo().control.publishing;
    }
}
