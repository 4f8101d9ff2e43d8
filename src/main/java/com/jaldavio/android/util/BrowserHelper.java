/*
 * Wraps two Intent launches: a view Intent that falls back to a warning toast when no app handles
 * the link, and a send Intent shown through a chooser titled with the subject.
 */
package com.jaldavio.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaldavio.android.custom.View.ToastUtils;

/**
 * Opens links in the browser and shares plain text through the system chooser.
 */
public class BrowserHelper {

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showWarningToast(context, "No app can open this link.");
        }
    }

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks the user for an app each time, and its title reuses subject.
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
