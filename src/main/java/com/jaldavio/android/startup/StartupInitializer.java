/*
 * Holds the home Activity. In start it sets up ads and then shows at most one dialog: the
 * required-update prompt, or else the server's startup message when AppConfig says it is due. Both
 * dialogs send the user out through Intents from the confirm button; cancelling does nothing.
 */
package com.jaldavio.android.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.model.StartupMessage;
import com.jaldavio.android.rating.RatingDialog;
import com.jaldavio.android.util.DialogHelper;

/**
 * Startup checks run when the home screen opens: ads set-up, the update notice and the server's
 * startup message.
 */
public class StartupInitializer {
    private final Activity activity;

    public StartupInitializer(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Runs before either dialog, whatever the update state.
        AdHelper.initAds(activity);
        // A required update takes the place of the startup message.
        if (AppConfig.isUpdateRequired()) {
            DialogHelper.showConfirmDialog(activity, "Update", -1,
                    "A new version is available. Please update the app.", "Update", "Later",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            RatingDialog.openStorePage(activity, AppConfig.getPackageName());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (AppConfig.shouldShowMessage()) {
            // Captured as final because the anonymous callback reads it when the user confirms.
            final StartupMessage message = AppConfig.getServerInfo().message;
            DialogHelper.showStartupMessage(activity, -1, message, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    // With installType 0 the url is the package to install, otherwise a web link.
                    if (message.installType == 0) {
                        // openStorePage appends url to the store's details address, so here url
                        // must be a package name.
                        RatingDialog.openStorePage(activity, message.url);
                    } else if (message.url != null && !message.url.isEmpty()) {
                        // Only reached with a non-empty url; a null or empty url makes confirm do
                        // nothing.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)));
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
}
