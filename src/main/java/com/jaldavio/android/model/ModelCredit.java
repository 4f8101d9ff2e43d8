/*
 * Serializable credit of one person in a title, with every field defaulting to an empty string.
 */
package com.jaldavio.android.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A person's part in one title: a character for cast, a job for crew.
 */
public class ModelCredit implements Serializable {
    public String tmdbPersonId = "";
    public String name = "";
    public String profilePath = "";
    public String character = "";
    public String job = "";

    public String getCharacterOrJob() {
        // Falls back to job when character is null or empty.
        return TextUtils.isEmpty(character) ? job : character;
    }
}
