/*
 * Each method builds its view, wires callbacks to the caller's listener and shows it; results come
 * back only through SubtitleListener and MovieSelectListener. The search flow pre-fills the title
 * and the downloader's saved login, pushes a changed login into the downloader, and then reports
 * the title and language. The list flow shows the text each f's d() returns and reports the tapped
 * f. It returns the c it shows so the caller can close it later.
 */
package com.jaldavio.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldavio.android.R;
import com.jaldavio.android.subtitle.SubtitleDownloader;
import com.b.a.a.a.c;
import com.d.a.f;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's subtitle dialogs: the search form and the list of found subtitles.
 */
public class DialogHelper2 {

    /**
     * Asks for the title and language to search and the opensubtitles.org login. A changed login
     * is handed to the downloader before onSubmit; cancelling calls onCancel.
     */
    public static void showSubtitleDialog(Context context, String fileName, final SubtitleDownloader downloader,
                                          final SubtitleListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_subtitle_search, null);
        final EditText titleText = (EditText) view.findViewById(R.id.editTitle);
        final EditText languageText = (EditText) view.findViewById(R.id.editLanguage);
        final EditText userText = (EditText) view.findViewById(R.id.editUsername);
        final EditText passwordText = (EditText) view.findViewById(R.id.editPassword);
        titleText.setText(fileName);
        userText.setText(downloader.getUsername());
        // Pre-filled so the credential comparison on submit sees no change unless the user edits
        // the fields.
        passwordText.setText(downloader.getPassword());

        new AlertDialog.Builder(context)
                .setTitle(R.string.subtitle_search_title)
                .setView(view)
                .setPositiveButton(R.string.subtitle_search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The username is trimmed but the password is kept as typed, so spaces in
                        // a password survive.
                        String user = userText.getText().toString().trim();
                        String password = passwordText.getText().toString();
                        // setCredentials is skipped when both values match; resubmitting with the
                        // same login leaves the downloader untouched.
                        if (!user.equals(downloader.getUsername()) || !password.equals(downloader.getPassword())) {
                            downloader.setCredentials(user, password);
                        }
                        String language = languageText.getText().toString().trim();
                        // Blank or space-only input gets the resource default instead of being
                        // sent empty.
                        if (TextUtils.isEmpty(language)) language = languageText.getContext().getString(R.string.subtitle_default_language);
                        // Runs after any credential change, so the downloader already holds the
                        // new login when onSubmit runs.
                        listener.onSubmit(titleText.getText().toString().trim(), language);
                    }
                })
                .setNegativeButton(R.string.subtitle_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling rather than dismissing fires the cancel listener, so the
                        // negative button and the back key both reach listener.onCancel; the
                        // positive button does not.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Lists the subtitles by name. A tap reports the item and leaves the list open (the caller
     * dismisses it once the subtitle is loaded); cancelling calls onCancel.
     */
    public static c showMovieListDialog(Context context, final List<f> items, final MovieSelectListener listener) {
        List<String> names = new ArrayList<>();
        // names is built in the same order as items, so a list position indexes straight back into
        // items.
        for (f item : items) names.add(item.d());
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing is dismissed here, so a second tap before the caller closes the list
                // reports another item.
                listener.onMovieSelected(items.get(position));
            }
        });

        c dialog = new c(context);
        dialog.setTitle(R.string.subtitle_choose);
        dialog.setContentView(list);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        dialog.show();
        // The caller keeps this to close it once the chosen subtitle has loaded.
        return dialog;
    }

    /**
     * onSubmit gets a trimmed title and a non-empty language; onCancel covers the negative button
     * and the back key.
     */
    public interface SubtitleListener {
        void onSubmit(String movieTitle, String language);

        void onCancel();
    }

    /**
     * onMovieSelected may fire several times while the list stays open; onCancel fires only when
     * it is cancelled.
     */
    public interface MovieSelectListener {
        void onMovieSelected(f movie);

        void onCancel();
    }
}
