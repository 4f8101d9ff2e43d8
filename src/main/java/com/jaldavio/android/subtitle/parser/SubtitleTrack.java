/*
 * A key can sit 1 ms past its cue's own start when SrtParser met repeated start times.
 */
package com.jaldavio.android.subtitle.parser;

import java.util.TreeMap;

/**
 * Cues keyed by start time in ms, so values() iterates them in playback order.
 */
public class SubtitleTrack {
    public final TreeMap<Integer, SubtitleCue> cues = new TreeMap<>();
}
