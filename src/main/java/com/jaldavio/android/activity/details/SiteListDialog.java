/*
 * Shows a dialog listing the play-source URLs of a movie or an episode. Both entry points take the
 * URL list from the model and pass it to showSiteList, which wraps it in a PlaySourceAdapter,
 * attaches the caller's click listener and builds a titled dialog with a Close button.
 */
package com.jaldavio.android.activity.details;

import android.content.Context;
import android.graphics.Typeface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.adapter.PlaySourceAdapter;
import com.jaldavio.android.model.ModelEpisode;
import com.jaldavio.android.model.ModelMovie;

import java.util.ArrayList;

public class SiteListDialog {

    /**
     * Shared by every call; each showSiteList call overwrites it, so it refers only to the most
     * recently built dialog.
     */
    private static MaterialDialog dialog;

    public static void showMovieSites(Context context, ModelMovie movie, PlaySourceAdapter.OnPlaySourceClickListener clickListener) {
        showSiteList(context, movie.getUrls(), clickListener);
    }

    public static void showEpisodeSites(Context context, ModelEpisode episode, PlaySourceAdapter.OnPlaySourceClickListener clickListener) {
        showSiteList(context, episode.getUrls(), clickListener);
    }

    public static void showSiteList(Context context, ArrayList<String> urls, PlaySourceAdapter.OnPlaySourceClickListener clickListener) {
        PlaySourceAdapter adapter = new PlaySourceAdapter(context, urls);
        // Item taps go to the caller's callback through the adapter, not through the dialog.
        adapter.setListener(clickListener);

        // The same light typeface is passed for both arguments.
        dialog = new MaterialDialog.Builder(context)
                .title("Available sites")
                .adapter(adapter, null)
                .positiveText("Close")
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .build();

        // build() only creates the dialog; show() is what displays it.
        dialog.show();
    }
}
