package com.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the minified subtitle client com.d.a.* (an opensubtitles.org client, not served).
 * It talks to the subtitle service of the server replacement, whose base URL is the string
 * resource subtitle_server_url: POST login (form user, password) answers {"token"}; GET
 * search?query=&file=&lang= answers [{"id","name","language","file"}]; GET files/&lt;id&gt; answers
 * the .srt text. Work runs on a worker thread; the callback c is called on the main thread.
 */
public class a_2 {

    /** What the client reports back. */
    public interface c {
        /** Logged in with these credentials; status is the service's answer. */
        void b(String user, String password, String status);

        void a(List<f> results);

        /** The subtitle file was written. */
        void a(boolean saved);

        /** code 0: the login was refused; code 1: another failure. */
        void a(int code, String message);
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private final URL base;
    private final c callback;
    private volatile String user = "";
    private volatile String password = "";
    private volatile String token;
    private volatile String[] languages = new String[0];
    private volatile d query;

    public a_2(Context context, c callback) throws MalformedURLException {
        int res = context.getResources().getIdentifier("subtitle_server_url", "string", context.getPackageName());
        this.base = new URL(context.getString(res));
        this.callback = callback;
    }

    /** Sets the login to use. */
    public void a(String user, String password) {
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
    }

    /** Changes the login; the next search logs in again. */
    public void c(String user, String password) {
        a(user, password);
        token = null;
    }

    public void a(String[] languages) {
        this.languages = languages == null ? new String[0] : languages;
    }

    public void a(d query) {
        this.query = query;
    }

    /** Logs in if needed, then searches for the query set with a(d) and reports the results. */
    public void a() {
        final d q = query;
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (!login()) return;
                    String file = q.path == null ? "" : new File(q.path).getName();
                    JSONArray found = new JSONArray(request("search?query=" + enc(q.name) + "&file=" + enc(file)
                            + "&lang=" + enc(TextUtils.join(",", languages)), null));
                    final List<f> results = new ArrayList<>();
                    for (int i = 0; i < found.length(); i++) {
                        JSONObject o = found.getJSONObject(i);
                        results.add(new f(o.optString("id"), o.optString("file"), o.optString("name")));
                    }
                    main.post(new Runnable() {
                        public void run() {
                            callback.a(results);
                        }
                    });
                } catch (Exception e) {
                    report(1, e.toString());
                }
            }
        }).start();
    }

    /** Downloads the subtitle with this id into path. */
    public void b(final String id, final String path) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = open("files/" + enc(id));
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    File file = new File(path);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                        in.close();
                    }
                    main.post(new Runnable() {
                        public void run() {
                            callback.a(true);
                        }
                    });
                } catch (Exception e) {
                    report(1, e.toString());
                }
            }
        }).start();
    }

    private boolean login() throws Exception {
        if (token != null) return true;
        final String u = user, p = password;
        JSONObject answer = new JSONObject(request("login", "user=" + enc(u) + "&password=" + enc(p)));
        if (!answer.has("token")) {
            report(0, answer.optString("error", "login refused"));
            return false;
        }
        token = answer.getString("token");
        main.post(new Runnable() {
            public void run() {
                callback.b(u, p, "logged in");
            }
        });
        return true;
    }

    private String request(String path, String form) throws IOException {
        HttpURLConnection conn = open(path);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // An error answer's body is read as well: a refused login answers {"error": ...}.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) throw new IOException("HTTP " + conn.getResponseCode());
        try {
            copy(in, body);
        } finally {
            in.close();
        }
        return body.toString("UTF-8");
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base, path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private void report(final int code, final String message) {
        main.post(new Runnable() {
            public void run() {
                callback.a(code, message);
            }
        });
    }
}
