/*
 * Pairs a numeric id with its display name; both fields are public and mutable.
 */
package com.jaldavio.android.model;

/**
 * A name with its numeric id (genre, country or year).
 */
public class IndexableString {
    public int id;
    public String name;

    public IndexableString(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
