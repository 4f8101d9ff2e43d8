/*
 * Builds the app's MaterialDialog prompts: plain confirmations, a startup message, VPN and resume
 * choices, a theme picker, a player chooser, and feedback and movie-request forms. Button presses
 * report through DialogCallback, and a null callback is skipped. Several handlers write the user's
 * choice into Prefs before calling back. The feedback and request forms pass their text to two
 * private senders, which wrap it in an ACTION_SEND email intent shown through a chooser. Dialogs
 * are shown without blocking, so results reach the caller only through callbacks or stored
 * preferences.
 */
package com.jaldavio.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.adapter.ThemeAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelTheme;
import com.jaldavio.android.model.StartupMessage;
import com.jaldavio.android.rating.RatingDialog;
import com.jaldavio.android.ui.ThemeUtils;

/**
 * All members are static and no fields are kept, so the class is used without an instance.
 */
public class DialogHelper {

    /**
     * Positive calls onConfirm and negative calls onCancel. A null callback is allowed and is
     * skipped.
     */
    public static void showConfirmDialog(Context context, String title,
                                         int id, String message,
                                         String positiveTitle, String negativeTitle,
                                         DialogCallback callback) {
        // Both typeface arguments are the same light sans-serif face, so the title, the buttons
        // and the content render alike; all ten builders here repeat this pair. No cancel listener
        // is set, so a back press or an outside tap closes the dialog without calling either
        // callback method.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positiveTitle)
                .negativeText(negativeTitle)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Single-button variant. Only the positive action reports back, so onCancel is never called
     * from here. The cancelable flag is passed to the builder as is.
     */
    public static void showCheckDialog(Context context, String title,
                                       int id, String message,
                                       String positiveTitle,
                                       boolean cancelable,
                                       DialogCallback callback) {
        // With cancelable true, a back press or an outside tap closes the dialog and reports
        // nothing. With false, the positive button is the only way to close it.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positiveTitle)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .cancelable(cancelable)
                .build()
                .show();
    }

    /**
     * message must be non-null. An empty icon hides the image view, an empty title falls back to
     * "Recommend", and an empty message shows blank text.
     */
    public static void showStartupMessage(Context context, int id, StartupMessage message,
                                       DialogCallback callback) {
        // The custom layout is inflated without a parent and filled in before the dialog exists,
        // so the icon and message are set while the view is still detached.
        View view = View.inflate(context, R.layout.z_custom_message_dialog, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView tv = (TextView) view.findViewById(R.id.message);
        if (TextUtils.isEmpty(message.icon)) {
            icon.setVisibility(View.GONE);
        } else {
            ImageLoader.load(message.icon, icon);
        }
        String title = TextUtils.isEmpty(message.title) ? "Recommend" : message.title;
        String msg = TextUtils.isEmpty(message.message) ? "" : message.message;
        tv.setText(msg);

        // customView(view, true) wraps the layout in a scroll container, so a long message stays
        // reachable. Closing by back press or outside tap calls no callback, because only the two
        // buttons have handlers.
        new MaterialDialog.Builder(context)
                .title(title)
                .positiveText("OK")
                .negativeText("Cancel")
                .customView(view, true)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * When publishing, when Prefs.isGoogle() is true, or when rating is disabled, the callback
     * gets onCancel at once. Otherwise the rating dialog is shown and the callback is not called
     * here.
     */
    public static void showNotice(Activity activity, int id, DialogCallback callback) {
        if (AppConfig.isPublishing() || Prefs.isGoogle() || !AppConfig.shouldShowRating()) {
            if (callback != null) callback.onCancel();
            return;
        }
        RatingDialog.showRatingDialog(activity);
    }

    /**
     * The checkbox starts from Prefs.isAlwaysUseVpn(). The preference is written from dialog.isPromptCheckBoxChecked()
     * only on OK, so Cancel leaves it unchanged.
     */
    public static void showVpnSettings(Context context, DialogCallback callback) {
        // A back press or an outside tap closes this dialog without writing the preference and
        // without calling back.
        new MaterialDialog.Builder(context)
                .title("VPN Settings")
                .positiveText("OK")
                .negativeText("Cancel")
                .checkBoxPrompt("Start VPN automatically", Prefs.isAlwaysUseVpn(), null)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Prefs.setAlwaysUseVpn(dialog.isPromptCheckBoxChecked());
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Unlike showVpnSettings, the checkbox starts ticked whatever the stored preference is.
     * Pressing OK without touching it therefore turns automatic VPN start on. Cancel, back press
     * or an outside tap leaves the preference as it was.
     */
    public static void showFastVpnPrompt(Context context, DialogCallback callback) {
        new MaterialDialog.Builder(context)
                .title("Fast VPN")
                .content("By using VPN, you can access region-restricted servers and enjoy faster streaming for movies.\nWould you like to connect VPN?")
                .positiveText("OK")
                .negativeText("Cancel")
                .checkBoxPrompt("Start VPN automatically", true, null)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Prefs.setAlwaysUseVpn(dialog.isPromptCheckBoxChecked());
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Both buttons store the negation of dialog.isPromptCheckBoxChecked() as whether to ask again, and they store the
     * answer given as the always-resume choice.
     */
    public static void showResumePrompt(Context context, DialogCallback callback) {
        new MaterialDialog.Builder(context)
                .title("Resume")
                .content("Would you like to resume?")
                .positiveText("Yes")
                .negativeText("No")
                .checkBoxPrompt("Remember", false, null)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With Remember ticked and Yes pressed, the prompt is switched off and
                        // resuming is always chosen. With Remember unticked, the prompt stays on,
                        // but the answer is still stored as the always-resume value.
                        Prefs.setShowResumePlayingDialog(!dialog.isPromptCheckBoxChecked());
                        Prefs.setAlwaysResumePlaying(true);
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With Remember ticked, No stores "do not ask" together with "do not
                        // resume", the mirror of the Yes branch.
                        Prefs.setShowResumePlayingDialog(!dialog.isPromptCheckBoxChecked());
                        Prefs.setAlwaysResumePlaying(false);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Receives a dialog's outcome. onCancel covers the negative button and, in showResumePrompt,
     * cancelling.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * The click position goes to ThemeUtils.restartWithTheme as is, so a position means whatever
     * entry sits at that index in ModelTheme.getThemeList(). The item click handler does not
     * dismiss the dialog itself.
     */
    public static void showThemePicker(final AppCompatActivity activity) {
        ThemeAdapter mAdapter = new ThemeAdapter(activity, ModelTheme.getThemeList());
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ThemeUtils.restartWithTheme(activity, position);
            }
        });
        // Any exception while building or showing is printed and swallowed, so the picker simply
        // does not appear and the caller is not told.
        try {
            new MaterialDialog.Builder(activity)
                    .title(R.string.menu_change_theme)
                    .adapter(mAdapter, null)
                    .positiveText("Close")
                    .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                            Typeface.create("sans-serif-light", Typeface.NORMAL))
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The input flags allow multi-line text, and the field starts empty with "Feedback content" as
     * its hint.
     */
    public static void showFeedbackDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.menu_feedback)
                .content("Please write your feedback here")
                .inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .input("Feedback content", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty input sends nothing. Otherwise the text goes to sendFeedbackEmail,
                        // which itself does nothing when no feedback address is configured.
                        if (!TextUtils.isEmpty(input)) {
                            sendFeedbackEmail(context, String.valueOf(input));
                        }
                    }
                })
                .show();
    }

    /**
     * The chosen row index is stored, not its label, so the order of R.array.players fixes what
     * each stored number means. The current Prefs.getPlayer() value preselects the row at that
     * index.
     */
    public static void showPlayerChooser(Context context) {
        new MaterialDialog.Builder(context)
                .title("Video Player")
                .content("Please choose other player if current player " +
                        "couldn't play any video.")
                .items(R.array.players)
                .itemsCallbackSingleChoice(Prefs.getPlayer(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Returning true lets the selection stand. The new index is written
                        // straight to Prefs, so the next read of the player setting sees it.
                        Prefs.setPlayer(which);
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .show();
    }

    /**
     * Asks for a movie title, a year and a country, plus optional notes. Once the first three are
     * filled, it mails them through sendMovieRequestEmail.
     */
    public static void showRequestDialog(final Context context) {
        View v = View.inflate(context, R.layout.dialog_request, null);
        final EditText titleView = (EditText) v.findViewById(R.id.editTitle);
        final EditText yearView = (EditText) v.findViewById(R.id.editYear);
        final EditText countryView = (EditText) v.findViewById(R.id.editCountry);
        final EditText moreView = (EditText) v.findViewById(R.id.editMore);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // cancelable(false) blocks back press and outside taps, and autoDismiss(false) stops the
        // buttons from closing the dialog on their own. Together they keep the form open while
        // validation fails, which is why both handlers call dismiss themselves.
        builder.title(R.string.menu_request)
                .customView(v, true)
                .positiveText("Submit")
                .negativeText("Cancel")
                .cancelable(false)
                .autoDismiss(false)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                        Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String title = titleView.getText().toString();
                        String year = yearView.getText().toString();
                        String country = countryView.getText().toString();
                        String more = moreView.getText().toString();
                        // Fields are checked in the order title, year, country; the first empty
                        // one gets an error and focus, and the handler returns with the dialog
                        // still open. Text is not trimmed, so a single space passes the check.
                        if (TextUtils.isEmpty(title)) {
                            titleView.setError("Please write movie title");
                            titleView.requestFocus();
                            return;
                        }
                        if (TextUtils.isEmpty(year)) {
                            yearView.setError("Please write year");
                            yearView.requestFocus();
                            return;
                        }
                        if (TextUtils.isEmpty(country)) {
                            countryView.setError("Please write country");
                            countryView.requestFocus();
                            return;
                        }
                        // Filled fields A, B and C produce "Title: A\nYear: B\nCountry: C\n", and
                        // any extra notes are appended as one more line ending in a newline.
                        String content = "Title: " + title + "\n";
                        content += "Year: " + year + "\n";
                        content += "Country: " + country + "\n";
                        if (!TextUtils.isEmpty(more)) content += more + "\n";
                        sendMovieRequestEmail(context, content);
                        // The dialog closes only after the email intent has been handed off. If
                        // the report address is empty, the form still closes, but no mail is
                        // started.
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Needed because autoDismiss is off; without it, Cancel would leave the
                        // form open.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    private static void sendFeedbackEmail(Context context, String content) {
        // AppConstants.getFeedbackEmail() must not return null, since isEmpty is called on it
        // directly. An empty address makes feedback a silent no-op.
        if (AppConstants.getFeedbackEmail().isEmpty()) return;
        String[] TO = {AppConstants.getFeedbackEmail()};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String subject = "Feedback on " + context.getString(R.string.app_name);
        // The fixed "Version: 101" line comes first, and the user's text starts on the next line.
        String body = "Version: 101\n" + content;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            // The chooser lets the user pick a mail app each time. If no app can take the intent,
            // the ActivityNotFoundException is caught and a warning toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent,
                    "Choose Email App"));
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showWarningToast(context,
                    "Please install an email application.");
        }
    }

    /**
     * Works like sendFeedbackEmail, but uses the report address and the "Movie request on"
     * subject, and puts a blank line between the version line and the content.
     */
    private static void sendMovieRequestEmail(Context context, String content) {
        if (AppConstants.getReportEmail().isEmpty()) return;
        String[] TO = {AppConstants.getReportEmail()};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String subject = "Movie request on " + context.getString(R.string.app_name);
        String body = "Version: 101\n\n" + content;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            context.startActivity(Intent.createChooser(emailIntent,
                    "Choose Email App"));
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showWarningToast(context,
                    "Please install an email application.");
        }
    }
}
