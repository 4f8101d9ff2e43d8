/*
 * Immutable pair of a stream height and its VideoFile, both set once in the constructor.
 */
package com.jaldavio.android.model;

/**
 * A YouTube stream of one height and its video file (format and url).
 */
public class YtFragmentedVideo {
    /**
     * Lets callers tell video heights apart from audio, which uses -1.
     */
    private final int height;
    private final VideoFile videoFile;

    public YtFragmentedVideo(int height, VideoFile videoFile) {
        this.height = height;
        this.videoFile = videoFile;
    }

    /** -1 for audio-only streams. */
    public int getHeight() {
        return height;
    }

    public VideoFile getVideoFile() {
        return videoFile;
    }
}
