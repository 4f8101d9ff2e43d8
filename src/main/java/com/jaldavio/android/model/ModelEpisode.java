/*
 * Serializable episode whose url string is split into sources by ModelMovie's shared splitter.
 */
package com.jaldavio.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One episode of a show; url is a comma-separated list of play sources.
 */
public class ModelEpisode implements Serializable {
    public String name = "";
    public String url = "";

    public ArrayList<String> getUrls() {
        return ModelMovie.splitUrls(url);
    }

    public String getFirstUrl() {
        ArrayList<String> urls = getUrls();
        // Returns an empty string, not null, when there are no sources.
        return urls.isEmpty() ? "" : urls.get(0);
    }

    public ArrayList<String> getUrlsExcept(String except) {
        ArrayList<String> urls = getUrls();
        // Removes only the first equal entry; since each call splits url again, the episode itself
        // is unchanged.
        urls.remove(except);
        return urls;
    }

    /**
     * The watched-date key: the show's key + "_" + episode name.
     */
    public String getKey(ModelMovie show) {
        return show.getKey() + "_" + name;
    }
}
