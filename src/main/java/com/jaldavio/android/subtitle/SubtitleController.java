/*
 * Loads an SRT subtitle file off the main thread and keeps a TextView in step with a player's
 * position. The setters configure the player, view, path and encoding. start launches
 * LoadSubtitleTask, and a successful load posts syncRunnable, which repeats every 100 ms and shows
 * the cue covering the adjusted playback time. Speed and offset shape that time through
 * toAdjustedTime, syncPosition rebases it, and stop ends the loop and resets the timing.
 */
package com.jaldavio.android.subtitle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldavio.android.activity.player_jiaozi.SubtitleJzvdStd;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.subtitle.callback.SubtitleLoadCallback;
import com.jaldavio.android.subtitle.parser.SubtitleCue;
import com.jaldavio.android.subtitle.parser.SrtParser;
import com.jaldavio.android.subtitle.parser.SubtitleTrack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

public class SubtitleController {

    final Context context;

    private SubtitleJzvdStd player;
    private SubtitleLoadCallback callback;



    /**
     * Bound to the looper of the constructing thread, so the controller must be created on a
     * thread that has one, normally the main thread.
     */
    private Handler handler=new Handler();

    /**
     * Written on the worker thread and read by syncRunnable; null until a load succeeds.
     */
    private SubtitleTrack track;

    private String path="";
    private String encoding="";

    /**
     * Scales only the playback elapsed since lastPosition; 1.0 is real time.
     */
    private double  speed = 1.0D;

    /**
     * Milliseconds added before cue lookup; at real 10000 ms an offset of 500 shows the cue that
     * starts at 10500, so cues appear earlier.
     */
    private int offset=0;

    /**
     * lastPosition is the real position at the last syncPosition, and baseTime is the adjusted
     * time at that point, without the offset.
     */
    private int lastPosition =0, baseTime = 0;

    private TextView subtitleView;

    private LoadSubtitleTask loadTask;

    /**
     * Runs from a successful load until stop, reposting itself even while the player is paused or
     * absent.
     */
    private Runnable syncRunnable = new Runnable() {
        public void run() {
            if (player != null) {
                if (player.isPlaying()) {
                    int time = (int) player.getCurrentPosition();
                    Iterator it = track.cues.values().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            SubtitleCue cue = (SubtitleCue) it.next();
                            // Cues are visited in the map's iteration order: the first cue
                            // containing the adjusted time is shown and ends the scan, and each
                            // cue already ended hides the view along the way.
                            if (toAdjustedTime(time) >= cue.start.millis && toAdjustedTime(time) <= cue.end.millis) {
                                showCue(cue);
                                break;
                            } else if (toAdjustedTime(time) > cue.end.millis) {
                                SubtitleController.this.showCue(null);
                            }
                        } else {
                            break;
                        }
                    }
                } 
            }
            handler.postDelayed(syncRunnable, 100);
        }
    };


    private SubtitleController(Context context){
        this.context=context;
    }

    public SubtitleController setCallback(SubtitleLoadCallback callback){
        this.callback=callback;
        return this;
    }


    public static SubtitleController create(Context context) {
        return new SubtitleController(context);
    }

    public SubtitleController setPlayer(SubtitleJzvdStd player) {
        this.player = player;
        return this;
    }


    public SubtitleController setTextView(TextView view) {
        this.subtitleView = view;
        return this;
    }

    public SubtitleController setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }


    public int getOffset(){
        return this.offset;
    }


    public double getSpeed(){
        return this.speed;
    }


    public SubtitleController setPath(String path) {
        this.path = path;
        return this;
    }



    public void start() {
        if (TextUtils.isEmpty(path)) return;
        loadTask = new LoadSubtitleTask();
        loadTask.execute();
    }


    /**
     * The loaded track is kept, while speed, offset and the time base are reset, so a later start
     * runs at real time.
     */
    public void stop() {
        if(handler!=null) {
            handler.removeCallbacks(syncRunnable);
            if (loadTask != null) {
                loadTask.cancel(true);
            }
        }

        this.speed=1.0;
        this.offset = 0;
        lastPosition=0;
        baseTime=0;
    }

    public void showCue(SubtitleCue cue) {
        // A null cue hides the view.
        if (cue == null || TextUtils.isEmpty(String.valueOf(cue))) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);

            // The trim and tag stripping write back into the cue, so the track keeps the shortened
            // text; each of the four break spellings is removed at most once, in this order.
            cue.content = cue.content.trim();
            if (cue.content.endsWith("<br>")) {
                cue.content = cue.content.substring(0, cue.content.length() - "<br>".length());
            }
            if (cue.content.endsWith("<br/>")) {
                cue.content = cue.content.substring(0, cue.content.length() - "<br/>".length());
            }
            if (cue.content.endsWith("<br />")) {
                cue.content = cue.content.substring(0, cue.content.length() - "<br />".length());
            }
            if (cue.content.endsWith("<br  />")) {
                cue.content = cue.content.substring(0, cue.content.length() - "<br  />".length());
            }

            // The remaining content is rendered as HTML.
            subtitleView.setText(Html.fromHtml(cue.content));
        }
    }



    private class LoadSubtitleTask extends AsyncTask<Void, Integer, Void> {



        /**
         * Runs on a worker thread. A missing file or a parse error leaves no track, so the load
         * reports failure.
         */
        protected Void doInBackground(Void... voids) {
            SubtitleController.this.track = null;
            try {
                String subtitlePath = SubtitleController.this.path;

                File subtitleFile = new File(subtitlePath);
                if (!subtitleFile.exists()) {
                    return null;
                }

                InputStream is = new BufferedInputStream(new FileInputStream(subtitlePath));
                SrtParser parser = new SrtParser();
                parser.setEncoding(SubtitleController.this.encoding);
                // The parser gets a fixed file name; the text itself comes from the stream.
                SubtitleController.this.track = parser.parseFile("sample.srt", is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPreExecute() {
            // Runs on the main thread before the worker starts, so this text shows until
            // onPostExecute.
            SubtitleController.this.subtitleView.setText("Loading subtitles..");
            super.onPreExecute();
        }

        protected void onPostExecute(Void aVoid) {
            if (SubtitleController.this.track != null) {
                SubtitleController.this.subtitleView.setText("");
                ToastUtils.showToast(SubtitleController.this.context, "Successfully loaded subtitle");
                SubtitleController.this.handler.post(SubtitleController.this.syncRunnable);

                if (callback != null) {
                    callback.onSubtitleLoaded(true);
                }
            } else {
                ToastUtils.showWarningToast(SubtitleController.this.context, "Failed to load subtitle. Please choose another one");

                if (callback != null) {
                    callback.onSubtitleLoaded(false);
                }
            }
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Example: after syncPosition at real 10000 ms with offset 0 and speed 1.0, baseTime and
     * lastPosition are both 10000; if speed is then set to 1.5, real 12000 gives 10000 + 0 + 2000
     * * 1.5 = 13000.
     */
    private int toAdjustedTime(int realTime){
        return (int) (baseTime+offset+(realTime-lastPosition)*speed);
    }


    public void syncPosition(){
        try{
            // Folds the adjusted time reached so far into baseTime, so a later speed change scales
            // only the playback after this point; the offset is removed because toAdjustedTime
            // adds it again.
            baseTime= toAdjustedTime(((int) player.getCurrentPosition())) -offset;
            lastPosition=(int)player.getCurrentPosition();
        }catch (Exception e){

            e.printStackTrace();
        }


    }

}
