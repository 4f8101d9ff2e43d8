package com.a.f;

import android.os.Handler;
import android.os.Looper;

import com.a.b_2;
import com.a.c_2;
import com.a.d_2;
import com.a.e_2;
import com.a.f_2;
import com.a.g_2;
import com.a.h;
import com.a.j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for a download request of the minified downloader behind com.a.* (not served). The
 * a(listener) calls set the start/resume, pause, cancel and progress listeners; a(c_2) starts it
 * and answers its id. It downloads over HTTP (HttpURLConnection) into dir/fileName on a worker
 * thread. Pause stops the transfer and keeps the partial file; resume continues it with a Range
 * request, as does a new request for a file that a download began and did not finish; a file that
 * a finished download wrote is downloaded again from the start. Cancel stops it and deletes the
 * file. Listeners run on the main thread.
 */
public class a_2 {
    private static final int IDLE = 0, RUNNING = 1, PAUSED = 2, CANCELLED = 3, FINISHED = 4;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public final int id;
    private final String url;
    private final String dir;
    private final String fileName;
    private final Map<String, String> headers;
    private f_2 startListener;
    private d_2 pauseListener;
    private b_2 cancelListener;
    private e_2 progressListener;
    private c_2 listener;
    private volatile int status = IDLE;
    private Thread worker;

    a_2(String url, String dir, String fileName, Map<String, String> headers) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.headers = headers;
        this.id = (url + File.separator + dir + File.separator + fileName).hashCode();
    }

    public a_2 a(f_2 onStartOrResume) {
        startListener = onStartOrResume;
        return this;
    }

    public a_2 a(d_2 onPause) {
        pauseListener = onPause;
        return this;
    }

    public a_2 a(b_2 onCancel) {
        cancelListener = onCancel;
        return this;
    }

    public a_2 a(e_2 onProgress) {
        progressListener = onProgress;
        return this;
    }

    /** Starts the download (or resumes the one already known under this id) and answers its id. */
    public int a(c_2 onDownload) {
        listener = onDownload;
        a_2 request = g_2.register(this);
        if (request == this) start(g_2.config().resumeFiles && g_2.isUnfinished(id));
        else request.resume();
        return id;
    }

    public synchronized void pause() {
        if (status == RUNNING) status = PAUSED;
    }

    public synchronized void resume() {
        if (status == PAUSED || status == IDLE) start(true);
    }

    public synchronized void cancel() {
        int before = status;
        status = CANCELLED;
        // A running transfer sees the flag and cleans up itself; otherwise clean up here.
        if (before != RUNNING) cancelled();
    }

    private synchronized void start(final boolean continueFile) {
        status = RUNNING;
        post(new Runnable() {
            public void run() {
                if (startListener != null) startListener.a(id, dir, fileName);
            }
        });
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            public void run() {
                try {
                    // A paused transfer may still be closing its file.
                    if (previous != null) previous.join();
                } catch (InterruptedException e) {
                    return;
                }
                transfer(continueFile);
            }
        }, "download-" + id);
        worker.start();
    }

    private void transfer(boolean continueFile) {
        File file = new File(dir, fileName);
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            g_2.setUnfinished(id, true);
            long done = continueFile && file.exists() ? file.length() : 0;
            h config = g_2.config();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            if (code >= 400) {
                failed(new com.a.a_2("HTTP " + code + " " + conn.getResponseMessage(), code));
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) done = 0;
            long length = parseLength(conn.getHeaderField("Content-Length"));
            final long total = length < 0 ? -1 : done + length;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buffer = new byte[16384];
                int n;
                while (status == RUNNING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        final j progress = new j(done, total);
                        post(new Runnable() {
                            public void run() {
                                if (progressListener != null) progressListener.a(id, progress, dir, fileName);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (this) {
                if (status == RUNNING) {
                    status = FINISHED;
                    g_2.forget(id);
                    g_2.setUnfinished(id, false);
                    post(new Runnable() {
                        public void run() {
                            if (listener != null) listener.a(id, dir, fileName);
                        }
                    });
                } else if (status == PAUSED) {
                    post(new Runnable() {
                        public void run() {
                            if (pauseListener != null) pauseListener.a(id, dir, fileName);
                        }
                    });
                } else if (status == CANCELLED) {
                    cancelled();
                }
            }
        } catch (final Exception e) {
            if (status == CANCELLED) cancelled();
            else if (status == PAUSED) post(new Runnable() {
                public void run() {
                    if (pauseListener != null) pauseListener.a(id, dir, fileName);
                }
            });
            else failed(new com.a.a_2(e.toString(), 0));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static long parseLength(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void cancelled() {
        g_2.forget(id);
        g_2.setUnfinished(id, false);
        new File(dir, fileName).delete();
        post(new Runnable() {
            public void run() {
                if (cancelListener != null) cancelListener.a(id, dir, fileName);
            }
        });
    }

    private synchronized void failed(final com.a.a_2 error) {
        status = FINISHED;
        g_2.forget(id);
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.a(id, error, dir, fileName);
            }
        });
    }

    private static void post(Runnable r) {
        main.post(r);
    }
}
