package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a path in the database. A
 * single-value read fetches &lt;url&gt;/&lt;path&gt;.json on a background thread and calls the
 * listener on the main looper; a failed read calls onCancelled.
 */
public class DatabaseReference {
    private final String url;
    private final String path;

    DatabaseReference(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** An empty child path leaves the reference where it is. */
    public DatabaseReference child(String childPath) {
        String p = childPath.replaceAll("^/+|/+$", "");
        if (p.isEmpty()) return this;
        return new DatabaseReference(url, path.isEmpty() ? p : path + "/" + p);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + path + ".json").openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(15000);
                    int code = c.getResponseCode();
                    if (code != 200) throw new IllegalStateException("HTTP " + code);
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    final JsonElement value = new JsonParser().parse(out.toString("UTF-8"));
                    final String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(key, value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any network or HTTP failure lands here. Firebase instead waits for a
                            // connection while offline and cancels only for reasons such as a
                            // denied permission.
                            listener.onCancelled(new DatabaseError(e.toString()));
                        }
                    });
                }
            }
        }, "database-read").start();
    }
}
