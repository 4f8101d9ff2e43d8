/*
 * Holds a cue's start and end as mutable Time wrappers of milliseconds, plus its HTML text; the
 * constructor wraps the int values SrtParser computes.
 */
package com.jaldavio.android.subtitle.parser;

/**
 * One timed caption. content is HTML; the lines of an SRT block are joined with "<br />".
 */
public class SubtitleCue {

    public Time start;
    public Time end;
    public String content = "";

    public SubtitleCue(int startMillis, int endMillis, String content) {
        this.start = new Time(startMillis);
        this.end = new Time(endMillis);
        this.content = content;
    }

    public static class Time {
        public int millis;

        public Time(int millis) {
            this.millis = millis;
        }
    }
}
