/*
 * Holds a trailer's name and YouTube id; getUrl joins the shared watch address with the id.
 */
package com.jaldavio.android.model;

import java.io.Serializable;

/**
 * A YouTube trailer.
 */
public class ModelTrailer implements Serializable {
    /** The watch page's address before the id; MyApp.initConfig sets it. */
    private static String watchUrl = "";

    public String name = "";
    public String youtubeId = "";

    public static void setWatchUrl(String url) {
        watchUrl = url;
    }

    public String getUrl() {
        // Until setWatchUrl runs, watchUrl is empty and this returns the bare id.
        return watchUrl + youtubeId;
    }
}
