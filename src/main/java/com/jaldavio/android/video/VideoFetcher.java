/*
 * Runs extract on the shared executor and posts the outcome back through a main-thread Handler. A
 * generation counter, fetchId, ties each result to the fetch that started it. fetch and cancel
 * both raise the counter, and deliver drops any result whose number is no longer current.
 * Subclasses supply only extract.
 */
package com.jaldavio.android.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.model.YtFragmentedVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the streams of a video page off the main thread and reports them to the callback on the
 * main thread. A fetch started later, or cancel, drops the result of an earlier one.
 */
public abstract class VideoFetcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    /**
     * Volatile because fetch and cancel change it on the caller's thread while the worker and main
     * thread read it.
     */
    private volatile int fetchId = 0;

    public VideoFetcher(Context context) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void fetch(final String url) {
        // Each fetch captures its own number; fetching A (1) and then B (2) makes A's later result
        // fail the check in deliver.
        final int id = ++fetchId;
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<YtFragmentedVideo> streams = new ArrayList<>();
                String title = null;
                try {
                    title = extract(url, streams);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Delivery happens in finally, so a thrown extract still reports: the title
                    // stays null and the callback gets onError.
                    deliver(id, title, streams);
                }
            }
        });
    }

    private void deliver(final int id, final String title, final List<YtFragmentedVideo> streams) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread at delivery time, so a cancel made after the
                // work finished but before this ran still drops the result.
                if (id != fetchId || callback == null) return;
                // Any non-null title counts, even "", but no streams means an error.
                if (title == null || streams.isEmpty()) {
                    callback.onError();
                } else {
                    callback.onStreamsReady(title, streams);
                }
            }
        });
    }

    public void cancel() {
        // Raising the counter makes every pending result stale without stopping the worker.
        fetchId++;
    }

    /**
     * Fills streams from the page at url and returns the video's title, or null when the page
     * holds no readable video. Runs on a worker thread.
     */
    protected abstract String extract(String url, List<YtFragmentedVideo> streams) throws Exception;

    public interface Callback {
        void onStreamsReady(String title, List<YtFragmentedVideo> streams);

        void onError();
    }
}
