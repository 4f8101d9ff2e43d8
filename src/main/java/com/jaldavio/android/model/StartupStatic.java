/*
 * Looks up genre and country entries by id or by name through three shared linear scans over the
 * lists. Id 0 is the "All" choice: nameOf returns "All" for it, and idOf returns 0 for any unknown
 * name, so a failed name lookup falls back to All.
 */
package com.jaldavio.android.model;

import java.util.ArrayList;

/**
 * Genre, country and year lists. "All" stands for id 0 in both directions.
 */
public class StartupStatic {
    private static final String ALL = "All";

    public ArrayList<IndexableString> genres = new ArrayList<>();
    public ArrayList<IndexableString> countries = new ArrayList<>();
    public ArrayList<IndexableString> years = new ArrayList<>();

    public IndexableString getGenre(int id) {
        return find(genres, id);
    }

    public IndexableString getCountry(int id) {
        return find(countries, id);
    }

    public String getGenreString(int id) {
        return nameOf(genres, id);
    }

    public String getCountryString(int id) {
        return nameOf(countries, id);
    }

    public int getGenreId(String name) {
        return idOf(genres, name);
    }

    public int getCountryId(String name) {
        return idOf(countries, name);
    }

    private static IndexableString find(ArrayList<IndexableString> list, int id) {
        for (IndexableString s : list) {
            if (s.id == id) return s;
        }
        return null;
    }

    private static String nameOf(ArrayList<IndexableString> list, int id) {
        // Checked before the search, so "All" is returned even when the list has no entry with id
        // 0.
        if (id == 0) return ALL;
        IndexableString s = find(list, id);
        // An unknown non-zero id gives an empty string; for example, id 7 with genres {1 "Action"}
        // gives "".
        return s == null ? "" : s.name;
    }

    private static int idOf(ArrayList<IndexableString> list, String name) {
        for (IndexableString s : list) {
            // The match is case-sensitive: "action" does not match "Action" and so yields 0.
            if (s.name != null && s.name.equals(name)) return s.id;
        }
        return 0;
    }
}
