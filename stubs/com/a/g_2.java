package com.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the entry point of the minified downloader behind com.a.* (not served): a(Context, h)
 * sets it up, a(url, dir, name) starts a request builder. Downloads that are running or paused are
 * kept here by id, so pause, resume and cancel (com.download.DownloadController) can reach them.
 * The ids whose file a download began and did not finish are stored, so that only such a file is
 * continued by a new request, also in a later process.
 */
public class g_2 {
    static h config = h.f().a();
    static final Map<Integer, com.a.f.a_2> requests = new ConcurrentHashMap<>();
    static SharedPreferences unfinished;

    public static void a(Context context, h configuration) {
        config = configuration;
        unfinished = context.getSharedPreferences("downloads_unfinished", Context.MODE_PRIVATE);
    }

    public static boolean isUnfinished(int id) {
        return unfinished != null && unfinished.getBoolean(String.valueOf(id), false);
    }

    public static void setUnfinished(int id, boolean value) {
        if (unfinished != null) unfinished.edit().putBoolean(String.valueOf(id), value).apply();
    }

    public static com.a.f.b_2 a(String url, String dir, String fileName) {
        return new com.a.f.b_2(url, dir, fileName);
    }

    public static h config() {
        return config;
    }

    /** Registers the request; answers the one already known under that id, if any. */
    public static com.a.f.a_2 register(com.a.f.a_2 request) {
        com.a.f.a_2 known = requests.get(request.id);
        if (known != null) return known;
        requests.put(request.id, request);
        return request;
    }

    public static void forget(int id) {
        requests.remove(id);
    }

    public static void pause(int id) {
        com.a.f.a_2 request = requests.get(id);
        if (request != null) request.pause();
    }

    public static void resume(int id) {
        com.a.f.a_2 request = requests.get(id);
        if (request != null) request.resume();
    }

    public static void cancel(int id) {
        com.a.f.a_2 request = requests.get(id);
        if (request != null) request.cancel();
    }
}
