/*
 * Serializable title record with public fields. The url and downloadUrl fields are split on demand
 * by splitUrls, which trims each part and drops empty ones, so every getter returns a fresh list.
 * getKey names the Prefs entry for the watched date.
 */
package com.jaldavio.android.model;

import android.text.TextUtils;

import com.jaldavio.android.config.Prefs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A movie (type 0) or a TV show (type 1). url holds the play sources and downloadUrl the download
 * links, each a comma-separated list; country and genre are comma-separated ids.
 */
public class ModelMovie implements Serializable {
    public int id;
    public int type;
    public String name = "";
    public String year = "";
    public double rating;
    public String duration = "";
    public String story = "";
    public String director = "";
    public String actor = "";
    public String country = "";
    public String genre = "";
    public String url = "";
    public String downloadUrl = "";
    public String tmdbId = "";
    public String poster = "";
    public String backdrop = "";
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<ModelTrailer> trailers = new ArrayList<>();
    public ArrayList<ModelCredit> credits = new ArrayList<>();
    public ArrayList<ModelEpisode> episode = new ArrayList<>();
    public boolean isSelected;

    public boolean isMovie() {
        return type == 0;
    }

    public String getPoster() {
        return poster;
    }

    public String getBackdrop() {
        // A missing backdrop falls back to the poster.
        return TextUtils.isEmpty(backdrop) ? poster : backdrop;
    }

    public ArrayList<String> getImages() {
        // A null list yields a fresh empty one that is not stored, so adding to it does not change
        // the title.
        return images == null ? new ArrayList<String>() : images;
    }

    public ArrayList<ModelTrailer> getTrailers() {
        return trailers == null ? new ArrayList<ModelTrailer>() : trailers;
    }

    public ArrayList<String> getUrls() {
        return splitUrls(url);
    }

    public ArrayList<String> getDownloadLinks() {
        return splitUrls(downloadUrl);
    }

    public String getFirstUrl() {
        ArrayList<String> urls = getUrls();
        return urls.isEmpty() ? "" : urls.get(0);
    }

    public ArrayList<String> getUrlsExcept(String except) {
        ArrayList<String> urls = getUrls();
        // Removes the first source equal to except; because the list is fresh on each call, url is
        // untouched.
        urls.remove(except);
        return urls;
    }

    /**
     * The watched-date key, name + "_" + year.
     */
    public String getKey() {
        // Two titles with the same name and year share a key, and so share one watched date.
        return name + "_" + year;
    }

    public void clearWatchedDate() {
        Prefs.clearWatchedDate(getKey());
    }

    static ArrayList<String> splitUrls(String text) {
        ArrayList<String> urls = new ArrayList<>();
        // Null gives an empty list.
        if (text == null) return urls;
        for (String s : text.split(",")) {
            // For example, " a, ,b " splits into " a", " " and "b ", which yields [a, b].
            if (!s.trim().isEmpty()) urls.add(s.trim());
        }
        return urls;
    }
}
