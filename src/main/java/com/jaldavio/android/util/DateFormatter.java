/*
 * Converts dates between stored text and display text. formatDisplayDate turns a "yyyy-MM-dd"
 * string into the "dd MMM yyyy" pattern, and currentDisplayDate renders the current moment in that
 * same display pattern.
 */
package com.jaldavio.android.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * These four patterns are mutable public statics, and neither method below reads them; each
     * method builds its own pattern string.
     */
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static String slashDateTimeFormat = "yyyy/MM/dd HH:mm";
    public static String dateFormat = "yyyy-MM-dd";
    public static String slashDateFormat = "yyyy/MM/dd";

    public static String currentDisplayDate() {
        String newFormat = "dd MMM yyyy";
        // Locale.US keeps the month abbreviation in English whatever the device language is. This
        // local variable shadows the static dateFormat field.
        DateFormat dateFormat = new SimpleDateFormat(newFormat, Locale.US);
        return dateFormat.format(new Date());
    }

    public static String formatDisplayDate(String date) {
        // The all-zero placeholder becomes an empty string, and unparsable text comes back as
        // given instead of throwing. Default parsing is lenient, so a month of 13 rolls into
        // January of the next year.
        if (TextUtils.equals(date, "0000-00-00")) return "";
        String originalFormat = "yyyy-MM-dd";
        String newFormat = "dd MMM yyyy";

        DateFormat dateFormatter = new SimpleDateFormat(originalFormat, Locale.US);
        try {
            Date orignalDate = dateFormatter.parse(date);
            dateFormatter = new SimpleDateFormat(newFormat, Locale.US);
            return dateFormatter.format(orignalDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
