/*
 * Immutable description of one stream format keyed by itag. The five public constructors cover the
 * usual combinations, and each delegates to one private constructor that fills what they omit with
 * defaults: fps 30, audioBitrate -1, height -1 and isHlsContent false. Only height and fps have
 * getters.
 */
package com.jaldavio.android.model;

/**
 * A Google video format (itag): container, height, codecs, fps and audio bitrate. Height and
 * audioBitrate are -1 where a stream has none; fps defaults to 30.
 */
public class GoogleVideoFormat {

    public enum VCodec {H263, H264, MPEG4, VP8, VP9, NONE}

    public enum ACodec {MP3, AAC, VORBIS, OPUS, NONE}

    private final int itag;
    private final String ext;
    private final int height;
    private final int fps;
    private final VCodec vCodec;
    private final ACodec aCodec;
    private final int audioBitrate;
    private final boolean isDashContainer;
    private final boolean isHlsContent;

    public GoogleVideoFormat(int itag, String ext, int height, VCodec vCodec, ACodec aCodec, int audioBitrate, boolean isDashContainer) {
        // Keeps fps at 30 and marks the format as not HLS.
        this(itag, ext, height, vCodec, 30, aCodec, audioBitrate, isDashContainer, false);
    }

    public GoogleVideoFormat(int itag, String ext, int height, VCodec vCodec, ACodec aCodec, boolean isDashContainer) {
        // No audio bitrate is given, so it stays -1.
        this(itag, ext, height, vCodec, 30, aCodec, -1, isDashContainer, false);
    }

    public GoogleVideoFormat(int itag, String ext, int height, VCodec vCodec, int fps, ACodec aCodec, boolean isDashContainer) {
        // The only public way to set a frame rate other than 30; the bitrate stays -1.
        this(itag, ext, height, vCodec, fps, aCodec, -1, isDashContainer, false);
    }

    public GoogleVideoFormat(int itag, String ext, VCodec vCodec, ACodec aCodec, int audioBitrate, boolean isDashContainer) {
        // For formats without a height, which is stored as -1.
        this(itag, ext, -1, vCodec, 30, aCodec, audioBitrate, isDashContainer, false);
    }

    public GoogleVideoFormat(int itag, String ext, int height, VCodec vCodec, ACodec aCodec, int audioBitrate, boolean isDashContainer, boolean isHlsContent) {
        // The only public way to set isHlsContent.
        this(itag, ext, height, vCodec, 30, aCodec, audioBitrate, isDashContainer, isHlsContent);
    }

    /**
     * Every field is final and set only here.
     */
    private GoogleVideoFormat(int itag, String ext, int height, VCodec vCodec, int fps, ACodec aCodec, int audioBitrate, boolean isDashContainer, boolean isHlsContent) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.vCodec = vCodec;
        this.fps = fps;
        this.aCodec = aCodec;
        this.audioBitrate = audioBitrate;
        this.isDashContainer = isDashContainer;
        this.isHlsContent = isHlsContent;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }
}
