/*
 * Shows a dialog listing a movie's trailers. showMovieTrailers takes the trailer list from the
 * movie and passes it to showTrailerList, which wraps it in a TrailerAdapter with the caller's
 * click listener and builds a titled dialog with a Close button.
 */
package com.jaldavio.android.activity.details;

import android.content.Context;
import android.graphics.Typeface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.adapter.TrailerAdapter;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelTrailer;

import java.util.ArrayList;

public class TrailerListDialog {

    /**
     * Overwritten by each showTrailerList call, so it refers only to the most recent dialog.
     */
    private static MaterialDialog dialog;

    public static void showMovieTrailers(Context context, ModelMovie movie, TrailerAdapter.OnTrailerClickListener clickListener) {
        showTrailerList(context, movie.getTrailers(), clickListener);
    }

    public static void showTrailerList(Context context, ArrayList<ModelTrailer> trailers, TrailerAdapter.OnTrailerClickListener clickListener) {
        TrailerAdapter adapter = new TrailerAdapter(context, trailers);
        adapter.setListener(clickListener);
        dialog = new MaterialDialog.Builder(context)
                .title("Trailers")
                .adapter(adapter, null)
                .positiveText("Close")
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .build();

        dialog.show();
    }
}
