/*
 * Runs JiaoZi playback on one android MediaPlayer per prepare. prepare builds the player,
 * registers this object for every player callback, sets the data source and starts an asynchronous
 * prepare. The control methods pass through to the player and do nothing once it is null, that is,
 * before prepare or after release. Each player callback becomes an Event posted to
 * JZMediaManager's main-thread handler, and Event.run hands it to whichever Jzvd is current. Video
 * counts as prepared at its first rendered frame; URLs containing mp3 or wav count as prepared in
 * onPrepared.
 */
package com.jaldavio.android.activity.player_jiaozi.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.jaldavio.android.MyApp;

import java.util.Map;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

/**
 * JiaoZi media engine over android.media.MediaPlayer. Plays local paths as files and sends the data
 * source's headers with network URLs through the public setDataSource; player events go to the
 * current Jzvd on the main thread.
 */
public class CustomMediaInterface extends JZMediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null before prepare and after release; every control method checks for that.
     */
    public MediaPlayer mediaPlayer;

    @Override
    public void prepare() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Looping comes from the data source, so a looping source restarts by itself at the
            // end.
            mediaPlayer.setLooping(jzDataSource.looping);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            String url = jzDataSource.getCurrentUrl().toString();
            // A path starting with "/" is set as a local file and gets no headers; anything else,
            // such as a URL with a scheme, is parsed as a Uri and sent with the data source's
            // header map.
            if (url.startsWith("/")) {
                mediaPlayer.setDataSource(url);
            } else {
                @SuppressWarnings("unchecked")
                Map<String, String> headers = jzDataSource.headerMap;
                mediaPlayer.setDataSource(MyApp.getContext(), Uri.parse(url), headers);
            }
            // prepareAsync returns at once; onPrepared is called later when the player is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while setting up becomes an ERROR event with what 1 and extra 0.
            post(new Event(Event.ERROR, 1, 0));
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        try {
            // The long time in milliseconds is cast to int, so a value above Integer.MAX_VALUE
            // wraps.
            if (mediaPlayer != null) mediaPlayer.seekTo((int) time);
        } catch (IllegalStateException e) {
            // A seek in a state the player rejects throws IllegalStateException; it is logged and
            // the seek is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        // Setting the field to null turns the later calls into no-ops and makes isPlaying return
        // false.
        mediaPlayer = null;
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Returns 0 both when there is no player and when the player is in a state that
            // throws.
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        // PlaybackParams need API 23 (M). On older devices, or with no player, the speed is
        // ignored.
        if (mediaPlayer == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is ready, before Jzvd is told anything.
        mp.start();
        // Audio has no first video frame, so it is reported as prepared here.
        String url = jzDataSource.getCurrentUrl().toString().toLowerCase();
        // The test looks for the text anywhere in the lowercased URL, so "track.MP3?x=1" matches,
        // and so does any URL that has "mp3" or "wav" in another place.
        if (url.contains("mp3") || url.contains("wav")) post(new Event(Event.PREPARED, 0, 0));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        post(new Event(Event.COMPLETE, 0, 0));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        post(new Event(Event.BUFFER, percent, 0));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        post(new Event(Event.SEEK, 0, 0));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        post(new Event(Event.ERROR, what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        post(new Event(Event.INFO, what, extra));
        // Returning false reports the info as not handled by this listener.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored on the shared manager before the SIZE event is posted, so it is
        // already set when the event runs.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        post(new Event(Event.SIZE, 0, 0));
    }

    private static void post(Event event) {
        // Every event runs on the manager's main-thread handler, so Jzvd methods are called from
        // there and never from inside the player callback.
        JZMediaManager.instance().mainThreadHandler.post(event);
    }

    /**
     * Delivers one player event to whichever Jzvd is current when it runs.
     */
    private static class Event implements Runnable {
        /**
         * Type codes used only by the switch in run.
         */
        static final int PREPARED = 0, COMPLETE = 1, BUFFER = 2, SEEK = 3, ERROR = 4, INFO = 5, SIZE = 6;
        final int type, what, extra;

        Event(int type, int what, int extra) {
            this.type = type;
            this.what = what;
            this.extra = extra;
        }

        @Override
        public void run() {
            // The current Jzvd is looked up when the event runs, not when it was posted. With none
            // current, the event is dropped.
            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
            if (jzvd == null) return;
            switch (type) {
                case PREPARED: jzvd.onPrepared(); break;
                case COMPLETE: jzvd.onAutoCompletion(); break;
                // For buffer events, what holds the buffer percent.
                case BUFFER: jzvd.setBufferProgress(what); break;
                case SEEK: jzvd.onSeekComplete(); break;
                case ERROR: jzvd.onError(what, extra); break;
                case SIZE: jzvd.onVideoSizeChanged(); break;
                case INFO:
                    // The first rendered frame ends the preparing states.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // A rendering-start event outside the preparing states is dropped and
                        // never reaches onInfo.
                        if (jzvd.currentState == Jzvd.CURRENT_STATE_PREPARING
                                || jzvd.currentState == Jzvd.CURRENT_STATE_PREPARING_CHANGING_URL) {
                            jzvd.onPrepared();
                        }
                    } else {
                        jzvd.onInfo(what, extra);
                    }
                    break;
            }
        }
    }
}
