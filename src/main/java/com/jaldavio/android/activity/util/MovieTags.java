/*
 * Turns a movie's comma-separated country and genre id strings into entries from the cached server
 * statics, and joins their names for display.
 */
package com.jaldavio.android.activity.util;

import android.text.TextUtils;

import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.model.IndexableString;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.ListUtils;

import java.util.ArrayList;

public class MovieTags {

    /**
     * Ids that are not integers are logged and skipped, as are ids the statics return no entry
     * for. Order follows the string, so "3,x,7" yields the entries for 3 and 7 when both exist.
     * Spaces are not trimmed, so in "3, 7" the " 7" fails to parse.
     */
    public static ArrayList<IndexableString> getCountries(ModelMovie movie) {
        ArrayList<IndexableString> countries = new ArrayList();
        String[] countryIds = TextUtils.split(movie.country, ",");
        for (int i = 0; i < countryIds.length; i++) {
            try {
                String countryId = countryIds[i];
                int id = Integer.parseInt(countryId);
                IndexableString country = AppConfig.getServerInfo().statics.getCountry(id);
                if (country != null) {
                    countries.add(country);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return countries;
    }

    /**
     * Same rules as getCountries, applied against the genre table.
     */
    public static ArrayList<IndexableString> getGenres(ModelMovie movie) {
        ArrayList<IndexableString> genres = new ArrayList();
        String[] genreIds = TextUtils.split(movie.genre, ",");
        for (int i = 0; i < genreIds.length; i++) {
            try {
                String genreId = genreIds[i];
                int id = Integer.parseInt(genreId);
                IndexableString genre = AppConfig.getServerInfo().statics.getGenre(id);
                if (genre != null) {
                    genres.add(genre);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return genres;
    }

    /**
     * Returns "" when ListUtils.isEmpty reports no items; otherwise it returns the names joined by
     * ", ", e.g. A, B, C.
     */
    public static String joinNames(ArrayList<IndexableString> items) {
        String label = "";
        if (!ListUtils.isEmpty(items)) {
            label = items.get(0).getName();
            for (int i = 1; i < items.size(); i++) {
                IndexableString item = items.get(i);
                label = label + ", " + item.getName();
            }
        }
        return label;
    }
}
