/*
 * Reads the input line by line, keeping the last timing match and the text lines seen since it. A
 * blank line, the next timing line or the end of input turns them into a cue through addCue. Index
 * lines, and anything before the first timing, are ignored because text is only collected while a
 * timing is pending. millis turns the matched groups into milliseconds, and cues go into a TreeMap
 * keyed by start.
 */
package com.jaldavio.android.subtitle.parser;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SubRip (.srt): blocks of an index line, a "00:00:01,600 --> 00:00:04,200" line and text
 * lines, separated by blank lines.
 */
public class SrtParser {

    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    private String encoding = "";

    /**
     * An empty or unknown charset name reads the file as UTF-8.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Throws IOException when the stream holds no cue at all.
     */
    public SubtitleTrack parseFile(String fileName, InputStream is) throws IOException {
        // Charset.forName throws for illegal or unsupported names; the catch keeps UTF-8 in that
        // case.
        Charset charset = Charset.forName("UTF-8");
        try {
            if (!TextUtils.isEmpty(encoding)) charset = Charset.forName(encoding);
        } catch (Exception ignored) {
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        SubtitleTrack track = new SubtitleTrack();
        try {
            String line;
            Matcher timing = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Removes every U+FEFF byte-order mark so it never reaches cue text.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    // A timing line inside an unfinished block closes it first.
                    addCue(track, timing, text);
                    timing = m;
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    addCue(track, timing, text);
                    timing = null;
                    text.setLength(0);
                } else if (timing != null) {
                    if (text.length() > 0) text.append("<br />");
                    text.append(line);
                }
            }
            // Flushes the last block when the file does not end with a blank line.
            addCue(track, timing, text);
        } finally {
            // Closing the reader also closes the caller's stream.
            reader.close();
        }
        if (track.cues.isEmpty()) throw new IOException("No subtitle cues in " + fileName);
        return track;
    }

    private static void addCue(SubtitleTrack track, Matcher timing, StringBuilder text) {
        // A timing with no text lines, such as an empty block, adds nothing.
        if (timing == null || text.length() == 0) return;
        int start = millis(timing, 1);
        // Two cues with the same start keep both: the later one moves on by 1 ms.
        int key = start;
        while (track.cues.containsKey(key)) key++;
        track.cues.put(key, new SubtitleCue(start, millis(timing, 5), text.toString()));
    }

    private static int millis(Matcher m, int group) {
        // Pads the fraction to three digits: "6" gives 600, "60" gives 600 and "600" stays 600.
        String ms = (m.group(group + 3) + "00").substring(0, 3);
        // For 00:00:01,600 this is ((0*60+0)*60+1)*1000+600 = 1600.
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(ms);
    }
}
