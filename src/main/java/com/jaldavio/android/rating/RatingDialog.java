/*
 * Builds a five-star MaterialDialog around a RatingBar. Only the Rate button, with at least one
 * star chosen, marks the app as rated in Prefs and opens the store. StartupInitializer also calls
 * openStorePage with other package names; it tries the Play Store app first and the web page
 * second.
 */
package com.jaldavio.android.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;

/**
 * Asks for a star rating. A given rating is recorded in Prefs, so the reminder stops, and the
 * store page opens.
 */
public class RatingDialog {

    public static void showRatingDialog(final Activity activity) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // Whole stars only, so getRating is 0 or a value from 1 to 5.
        ratingBar.setStepSize(1f);
        new MaterialDialog.Builder(activity)
                .title(R.string.menu_rate)
                .customView(ratingBar, false)
                .positiveText("Rate")
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Pressing Rate with no star chosen records nothing, so the reminder can
                        // appear again; Later has no callback and records nothing either.
                        if (ratingBar.getRating() > 0) {
                            Prefs.setRated(true);
                            openStorePage(activity, AppConfig.getPackageName());
                        }
                    }
                })
                .show();
    }

    public static void openStorePage(Context context, String packageName) {
        try {
            // The market scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException and the browser page is tried instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
