/*
 * Gson maps the server reply onto these public fields, and the same Gson form is stored under one
 * preferences key. build restores that stored copy, or an empty instance when there is none.
 * update fills in the home, statics and control parts the reply left out from that copy before
 * writing this instance back, so a partial reply never erases earlier data. The lookup helpers
 * scan the server's domain lists.
 */
package com.jaldavio.android.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaldavio.android.MyApp;

import java.util.ArrayList;

/**
 * Startup info from the server's vars2 call, kept in preferences between runs. The server leaves
 * out home and statics when they are unchanged since the lastUpdated the app sent.
 */
public class ServerInfo {

    private static final String KEY = "_key_server_info";

    public String lastUpdated;
    public StartupControl control;
    public StartupHome home;
    public StartupStatic statics;
    public StartupAdmob admob;
    public StartupAppInfo appInfo;
    public StartupMessage message;
    public ModelModule modules;
    public String adblock;
    public ArrayList<ModelSiteCleanItem> siteCleanList;
    public ArrayList<ModelWebPlayDomain> webPlayDomains;
    public ArrayList<ModelRecommendedDomain> recommendDomains;
    public ArrayList<String> downloadDomains;

    /**
     * The stored copy, or an empty one when nothing readable is stored. control is never null.
     */
    public static ServerInfo build() {
        ServerInfo info = null;
        try {
            info = new Gson().fromJson(MyApp.getPreferences().getString(KEY), ServerInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key and a parse error both end here, so callers always get an instance.
        if (info == null) info = new ServerInfo();
        if (info.control == null) info.control = new StartupControl();
        return info;
    }

    /**
     * Fills the parts the server left out from the stored copy, then stores this one.
     */
    public void update() {
        // The stored copy must be read before putString below overwrites it.
        ServerInfo stored = build();
        if (home == null) home = stored.home;
        if (statics == null) statics = stored.statics;
        if (control == null) control = stored.control;
        MyApp.getPreferences().putString(KEY, new Gson().toJson(this));
    }

    public boolean isEmpty() {
        // True until a full reply has been stored: lastUpdated is blank, or there are no genre,
        // country and year lists.
        return TextUtils.isEmpty(lastUpdated) || statics == null;
    }

    /**
     * The first web-play domain the url contains, or null.
     */
    public ModelWebPlayDomain getWebPlayDomain(String url) {
        if (webPlayDomains == null || url == null) return null;
        for (ModelWebPlayDomain d : webPlayDomains) {
            // Substring test in list order, so with entries "abc.com" then "cdn.abc.com", a url on
            // cdn.abc.com returns the first entry; blank entries are skipped.
            if (!TextUtils.isEmpty(d.domain) && url.contains(d.domain)) return d;
        }
        return null;
    }

    /**
     * The entry for a source label ("Direct Play" or a host), or null.
     */
    public ModelRecommendedDomain getRecommendDomain(String domain) {
        if (recommendDomains == null || domain == null) return null;
        for (ModelRecommendedDomain d : recommendDomains) {
            // Exact match that ignores case, so "direct play" finds the "Direct Play" entry.
            if (domain.equalsIgnoreCase(d.domain)) return d;
        }
        return null;
    }

    /**
     * True when the url contains any non-blank entry of downloadDomains; false when the list or
     * the url is null.
     */
    public boolean isDownloadUrl(String url) {
        if (downloadDomains == null || url == null) return false;
        for (String d : downloadDomains) {
            if (!TextUtils.isEmpty(d) && url.contains(d)) return true;
        }
        return false;
    }
}
