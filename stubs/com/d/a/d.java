package com.d.a;

/**
 * Stand-in for the search query of the minified subtitle client com.d.a.* (not served): where the
 * subtitle is to be saved (a()), the title searched for, an IMDb id (the callers pass null; the
 * server replacement has no field for it) and the languages (d()).
 */
public class d {
    final String path;
    final String name;
    final String imdbId;
    final String[] languages;

    public d(String path, String name, String imdbId, String[] languages) {
        this.path = path;
        this.name = name;
        this.imdbId = imdbId;
        this.languages = languages;
    }

    public String a() {
        return path;
    }

    public String[] d() {
        return languages;
    }
}
