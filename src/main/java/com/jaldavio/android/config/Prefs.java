/*
 * Stores small per-install values through the preferences object from MyApp: counters, flags, the
 * theme index, and per-download and per-item entries. Each key is a constant prefix plus
 * KEY_SUFFIX, and some keys also append an id or a caller-supplied key. The counter methods return
 * the stored value and then store the next value modulo the interval. AppConfig turns those
 * returned values into message and rating decisions.
 */
package com.jaldavio.android.config;

import com.a.j;
import com.jaldavio.android.MyApp;
import com.jaldavio.android.model.StartupAdmob;

/**
 * Wraps the key-value store from MyApp.getPreferences(). KEY_SUFFIX is appended to every key, so
 * changing the suffix leaves all previously stored values unreachable.
 */
public class Prefs {

    // Appended to every key: application id followed by version name
    private static final String KEY_SUFFIX = "com.jaldavio.android1.0.1";

    /**
     * Key prefixes. Each is combined with KEY_SUFFIX before use, so every prefix must stay
     * distinct from the others to keep their values apart.
     */
    private static final String KEY_MESSAGE_COUNTER = "_key_message_counter";
    private static final String KEY_RATING_COUNTER = "_key_rating_counter";
    private static final String KEY_RATED = "_key_rated";
    private static final String KEY_THEME = "_key_theme";
    private static final String KEY_LAST_MOVIE_ID = "_key_last_movie_id";
    private static final String KEY_PLAY_FIRST_RUN = "_key_play_first_run";
    private static final String KEY_LAST_LANG = "_key_last_lang";
    private static final String KEY_DOWNLOAD_PROGRESS_TIME = "_key_download_progress_time";
    private static final String KEY_DOWNLOAD_PROGRESS = "_key_download_progress";
    private static final String KEY_SCREEN_CHANGE_COUNT = "_key_screen_change_count";
    private static final String KEY_ALWAYS_USE_VPN = "_key_always_use_vpn";
    private static final String KEY_SHOW_RESUME_PLAYING_DLG = "_key_show_resume_playing_dlg";
    private static final String KEY_ALWAYS_RESUME_PLAYING = "_key_always_resume_playing";
    private static final String KEY_WATCHED_DATE = "_key_watched_date";
    private static final String KEY_DEVICEID = "_key_deviceId";
    private static final String KEY_GOOGLE = "_key_google";
    private final static String KEY_PLAYER = "_key_player";


    /**
     * Returns the count read before advancing it, so with interval 3 successive calls return 0, 1,
     * 2, 0. When interval is zero or negative, the count is returned without being changed.
     */
    public static int nextMessageCounter(int interval) {

        String key = KEY_MESSAGE_COUNTER + KEY_SUFFIX;

        int curCount = MyApp.getPreferences().getInt(key);

        if (interval > 0) {
            MyApp.getPreferences().putInt(key, (curCount + 1) % interval);
        }

        return curCount;
    }

    /**
     * Works the same way as nextMessageCounter but uses its own key, so the two counters advance
     * independently.
     */
    public static int nextRatingCounter(int interval) {

        String key = KEY_RATING_COUNTER + KEY_SUFFIX;

        int curCount = MyApp.getPreferences().getInt(key);

        if (interval > 0) {
            MyApp.getPreferences().putInt(key, (curCount + 1) % interval);
        }

        return curCount;
    }

    public static boolean isRated() {
        return MyApp.getPreferences().getBoolean(KEY_RATED + KEY_SUFFIX);
    }

    public static void setRated(boolean value) {
        MyApp.getPreferences().putBoolean(KEY_RATED + KEY_SUFFIX, value);
    }

    /**
     * Defaults to index 4 when nothing is stored. ThemeUtils uses this value directly as an index
     * into its arrays.
     */
    public static int getTheme() {
        return MyApp.getPreferences().getInt(KEY_THEME + KEY_SUFFIX, 4);
    }

    public static void setTheme(int value) {
        MyApp.getPreferences().putInt(KEY_THEME + KEY_SUFFIX, value);
    }

    public static int getLastMovieId() {
        return MyApp.getPreferences().getInt(KEY_LAST_MOVIE_ID + KEY_SUFFIX, 0);
    }

    public static void setLastMovieId(int movieId) {
        MyApp.getPreferences().putInt(KEY_LAST_MOVIE_ID + KEY_SUFFIX, movieId);
    }

    /**
     * Reads true until setFirstRun(false) has been stored.
     */
    public static boolean isFirstRun() {
        return MyApp.getPreferences().getBoolean(KEY_PLAY_FIRST_RUN + KEY_SUFFIX, true);
    }

    public static void setFirstRun(boolean value) {
        MyApp.getPreferences().putBoolean(KEY_PLAY_FIRST_RUN + KEY_SUFFIX, value);
    }

    public static String getLastLang() {
        return MyApp.getPreferences().getString(KEY_LAST_LANG + KEY_SUFFIX);
    }

    public static void setLastLang(String lang) {
        MyApp.getPreferences().putString(KEY_LAST_LANG + KEY_SUFFIX, lang);
    }

    /**
     * Per-download keys append the id after the suffix, e.g. id 42 gives
     * "_key_download_progress_time" + suffix + "42".
     */
    public static long getDownloadProgressTime(int downloadId) {
        return MyApp.getPreferences().getLong(KEY_DOWNLOAD_PROGRESS_TIME + KEY_SUFFIX + downloadId, 0L);
    }

    public static void setDownloadProgressTime(int downloadId, long timeStamp) {
        MyApp.getPreferences().putLong(KEY_DOWNLOAD_PROGRESS_TIME + KEY_SUFFIX + downloadId, timeStamp);
    }

    /**
     * Any exception while reading or converting the stored object is logged and turned into null,
     * so callers must handle a null result.
     */
    public static j getDownloadProgress(int downloadId) {
        try {
            return (j) MyApp.getPreferences().getObject(KEY_DOWNLOAD_PROGRESS + KEY_SUFFIX + downloadId, j.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setDownloadProgress(int downloadId, j progress) {
        MyApp.getPreferences().putObject(KEY_DOWNLOAD_PROGRESS + KEY_SUFFIX + downloadId, progress);
    }

    /**
     * Removes both the timestamp and the progress object for the download.
     */
    public static void clearDownloadProgress(int downloadId) {
        MyApp.getPreferences().remove(KEY_DOWNLOAD_PROGRESS_TIME + KEY_SUFFIX + downloadId);
        MyApp.getPreferences().remove(KEY_DOWNLOAD_PROGRESS + KEY_SUFFIX + downloadId);
    }

    /**
     * Advances a screen-change counter modulo inter.interval and returns true when it wraps to 0.
     * With interval 4, successive calls return false, false, false, true. An interval of 0 returns
     * before the modulo, leaving the counter untouched. AppConfig.getAdmob() and its inter field
     * must be non-null here.
     */
    public static boolean shouldShowScreenAd() {

        StartupAdmob admob = AppConfig.getAdmob();
        if (admob.inter.interval == 0)
            return false;

        int count = MyApp.getPreferences().getInt(KEY_SCREEN_CHANGE_COUNT + KEY_SUFFIX, 0);
        count = (count + 1) % admob.inter.interval;

        MyApp.getPreferences().putInt(KEY_SCREEN_CHANGE_COUNT + KEY_SUFFIX, count);

        return count == 0;
    }

    public static void setAlwaysUseVpn(boolean value) {
        MyApp.getPreferences().putBoolean(KEY_ALWAYS_USE_VPN + KEY_SUFFIX, value);
    }

    public static boolean isAlwaysUseVpn() {
        return MyApp.getPreferences().getBoolean(KEY_ALWAYS_USE_VPN + KEY_SUFFIX, false);
    }

    public static void setShowResumePlayingDialog(boolean value) {
        MyApp.getPreferences().putBoolean(KEY_SHOW_RESUME_PLAYING_DLG + KEY_SUFFIX, value);
    }

    public static boolean isShowResumePlayingDialog() {
        return MyApp.getPreferences().getBoolean(KEY_SHOW_RESUME_PLAYING_DLG + KEY_SUFFIX, true);
    }

    public static void setAlwaysResumePlaying(boolean value) {
        MyApp.getPreferences().putBoolean(KEY_ALWAYS_RESUME_PLAYING + KEY_SUFFIX, value);
    }

    public static boolean isAlwaysResumePlaying() {
        return MyApp.getPreferences().getBoolean(KEY_ALWAYS_RESUME_PLAYING + KEY_SUFFIX, false);
    }

    /**
     * Appends the caller's key after the suffix, the same scheme used for the per-download keys.
     */
    public static String getWatchedDate(String key) {
        return MyApp.getPreferences().getString(KEY_WATCHED_DATE + KEY_SUFFIX + key);
    }

    public static void setWatchedDate(String key, String timeStr) {
        MyApp.getPreferences().putString(KEY_WATCHED_DATE + KEY_SUFFIX + key, timeStr);
    }

    /**
     * Stores an empty string under the key instead of removing it, so getWatchedDate afterwards
     * returns that empty string.
     */
    public static void clearWatchedDate(String key) {
        MyApp.getPreferences().putString(KEY_WATCHED_DATE + KEY_SUFFIX + key, "");
    }

    /**
     * Maps the stored flag to one of the two fixed strings "1" or "-100".
     */
    public static String getGoogleStatus() {
        if (Prefs.isGoogle())
            return "1";
        else
            return "-100";
    }

    /**
     * Writes only when the argument is true. Calling it with false leaves any stored value as it
     * is, so this method can set the flag but never clear it.
     */
    public static void setGoogle(boolean google) {
        if (google)
            MyApp.getPreferences().putBoolean(KEY_GOOGLE + KEY_SUFFIX, google);
    }

    public static boolean isGoogle() {
        return MyApp.getPreferences().getBoolean(KEY_GOOGLE + KEY_SUFFIX, false);
    }

    /**
     * Returns a fixed false and reads no stored state.
     */
    public static boolean isDisabled() {
        return false;
    }

    public static void setReserved(boolean reserved) {
        // ignore
    }

    public static String getDeviceId() {
        return MyApp.getPreferences().getString(KEY_DEVICEID + KEY_SUFFIX);
    }

    public static void setDeviceId(String device) {
        MyApp.getPreferences().putString(KEY_DEVICEID + KEY_SUFFIX, device);
    }

    public static int getPlayer() {
        return MyApp.getPreferences().getInt(KEY_PLAYER + KEY_SUFFIX);
    }

    public static void setPlayer(int player) {
        MyApp.getPreferences().putInt(KEY_PLAYER + KEY_SUFFIX, player);
    }
}
