package com.jaldavio.android.model;

import java.io.Serializable;

/**
 * A YouTube trailer.
 */
public class ModelTrailer implements Serializable {
    public String name = "";
    public String youtubeId = "";

    public String getUrl() {
        return "https://www.youtube.com/watch?v=" + youtubeId;
    }
}
