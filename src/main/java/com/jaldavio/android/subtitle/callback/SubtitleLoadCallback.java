/*
 * Single-method callback; success is false when the subtitle file could not be loaded or parsed.
 */
package com.jaldavio.android.subtitle.callback;

/**
 * Told by SubtitleController whether a subtitle file was loaded and parsed.
 */
public interface SubtitleLoadCallback {
    void onSubtitleLoaded(boolean success);
}
