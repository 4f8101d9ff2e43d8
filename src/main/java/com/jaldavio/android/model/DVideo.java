/*
 * Pairs a VideoFile with a public, mutable flag recording whether it is selected.
 */
package com.jaldavio.android.model;

public class DVideo {
    public boolean isSelected = false;

    public VideoFile videoFile;

    public DVideo(VideoFile videoFile, boolean isSelected) {
        this.videoFile = videoFile;
        this.isSelected = isSelected;
    }

}
