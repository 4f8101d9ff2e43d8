/*
 * Serializable person record whose getters turn missing values into display text: null lists
 * become empty lists and empty strings become Unknown.
 */
package com.jaldavio.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person; the list call fills the first four fields, the person call all of them.
 */
public class ModelPerson implements Serializable {
    public String tmdbPersonId = "";
    public String name = "";
    public String profilePath = "";
    public String department = "";
    public String imdb_id = "";
    public String homepage = "";
    public String biography = "";
    /** Comma-separated. */
    public String otherNames = "";
    /** 1 female, 2 male, anything else not known. */
    public int gender;
    public String birthday = "";
    public String placeOfBirth = "";
    public ArrayList<String> photos = new ArrayList<>();
    public ArrayList<ModelMovie> movies = new ArrayList<>();

    public ArrayList<String> getPhotos() {
        return photos == null ? new ArrayList<String>() : photos;
    }

    public ArrayList<ModelMovie> getMovies() {
        return movies == null ? new ArrayList<ModelMovie>() : movies;
    }

    public String getImdbUrl() {
        // Appends imdb_id to the IMDb name path; an empty id gives the bare path.
        return "https://www.imdb.com/name/" + imdb_id;
    }

    public String getDepartmentString() {
        return orUnknown(department);
    }

    public String getGenderString() {
        // Only 1 and 2 map to names; 0 and every other value give Unknown.
        return gender == 1 ? "Female" : gender == 2 ? "Male" : "Unknown";
    }

    public String getBirthdayString() {
        return orUnknown(birthday);
    }

    public String getBirthdayPlaceString() {
        return orUnknown(placeOfBirth);
    }

    public String getFormattedOtherNames() {
        // Splits on commas with any surrounding whitespace and puts one name per line; for
        // example, "A , B,C" becomes A, B and C on three lines, and null gives an empty string.
        return TextUtils.join("\n", TextUtils.split(otherNames == null ? "" : otherNames, "\\s*,\\s*"));
    }

    private static String orUnknown(String s) {
        return TextUtils.isEmpty(s) ? "Unknown" : s;
    }
}
