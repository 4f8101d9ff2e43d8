/*
 * Drives subtitle search and download through the a_2 client and relays its callbacks to a
 * SubtitleListener. The constructor restores stored credentials and hands them to the client.
 * searchSubtitles must run before saveSubtitle, because saving takes its target path from the
 * stored search query. Credentials reported back through b are written to preferences.
 */
package com.jaldavio.android.subtitle;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldavio.android.MyApp;
import com.d.a.a_2;
import com.d.a.d;
import com.d.a.f;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

public class SubtitleDownloader implements a_2.c {


    /**
     * Codes compared in a(int, String): 0 reports a failure, 1 a notice, and any other code is
     * dropped.
     */
    private static int noticeCode = 1;
    private static int errorCode = 0;
    private List<f> results;
    private d searchQuery;
    private String savedPath = "";

    SubtitleListener listener = null;
    String username = "";
    String password = "";


    Credentials credentials;
    Context context;

    private a_2 client;


    public SubtitleDownloader(Context context, SubtitleListener listener) {
        this.context = context;
        this.listener = listener;
        credentials = new Credentials();
        try {
            // The client gets this object as its callback receiver; if construction throws
            // MalformedURLException, client stays null and setCredentials then skips it.
            this.client = new a_2(context, this);
            if (!credentials.isUsernameEmpty()) {
                this.client.a(credentials.username, credentials.password);
                username = credentials.username;
                password = credentials.password;
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
        // Only this object and the client are updated; the values reach preferences when b reports
        // back.
        if (this.client != null) {
            this.client.c(username, password);
        }

    }


    public void searchSubtitles(final String path, String name, String lang) {
        String[] langs = {lang};
        // The query is kept in searchQuery for saveSubtitle and the a(boolean) callback.
        searchQuery = new d(path, name, null, langs);
        this.client.a(searchQuery.d());
        this.client.a(this.searchQuery);
        this.client.a();
    }


    public void saveSubtitle(final f subtitle) {
        savedPath = searchQuery.a();
        // If the query gives no path, the file goes to the external storage root under the file
        // name of subtitle.b(), and a toast shows where.
        if (TextUtils.isEmpty(savedPath)) {
            String fileName = new File(String.valueOf(subtitle.b())).getName();
            savedPath = Environment.getExternalStorageDirectory() + "/" + fileName;
            Toast.makeText(context, "Path not found saving subtitle to\n" + savedPath, Toast.LENGTH_SHORT).show();
        }
        // The extension is replaced by .srt, so "/sdcard/Movies/film.mkv" becomes
        // "/sdcard/Movies/film.srt"; a path with no dot makes substring throw.
        String srtPath = savedPath.substring(0, savedPath.lastIndexOf('.')) + ".srt";
        this.client.b(subtitle.a(), srtPath);
    }


    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }


    @Override
    public void b(String username, String psw, String message) {
        // Without a listener, the credentials are not saved either.
        if (listener != null) {
            listener.onStatus(message);
            credentials.update(username, psw);
        }


    }

    @Override
    public void a(List<f> list) {
        this.results = list;
        if (listener != null) {
            listener.onSubtitlesFound(list);
        }

    }


    @Override
    public void a(boolean success) {
        // Reports only when searchQuery.a() names an existing file, and passes that path to the
        // listener.
        if (!TextUtils.isEmpty(searchQuery.a())) {
            File file = new File(searchQuery.a());
            if (file.exists()) {
                if (listener != null) {
                    listener.onSubtitleSaved(success, searchQuery.a());
                }
            }
        }
    }

    @Override
    public void a(int code, String message) {

        if (listener != null) {

            if (code == errorCode) {
                listener.onFailure(message);
            } else if (code == noticeCode) {
                listener.onNotice(message);
            }

        }


    }


    /**
     * Credentials
     */
    private class Credentials {


        /**
         * Preference keys for the stored login.
         */
        final String usernameKey = "username_opensubtitles.org", passwordKey = "password_opensubtitles.org";

        String username,password;

        public Credentials() {
            this.username = MyApp.getPreferences().getString(usernameKey);
            this.password = MyApp.getPreferences().getString(passwordKey);

        }

        boolean isUsernameEmpty() {
            return TextUtils.isEmpty(username);
        }

        public void save() {
            MyApp.getPreferences().putString(usernameKey, username);
            MyApp.getPreferences().putString(passwordKey, password);
        }

        /**
         * Replaces both values and persists them at once.
         */
        public void update(String username, String psw) {
            this.username = username;
            this.password = psw;
            save();
        }
    }


    public interface SubtitleListener {
        void onSubtitlesFound(List<f> results);

        void onSubtitleSaved(boolean success, String filePath);

        void onStatus(String message);

        void onFailure(String message);

        void onNotice(String message);
    }
}
