/*
 * Opens showing the offset and speed it was given, plus the player's current text size, colour and
 * background. On Apply it parses the fields back, writes them into the player, restyles the text
 * and dismisses. Timing goes through setSubtitleTiming, while style values are set directly on the
 * player's public fields, so applyTextStyle must come after those assignments. The dismiss
 * listener handles Apply and the back key alike.
 */
package com.jaldavio.android.subtitle.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.player_jiaozi.SubtitleJzvdStd;

/**
 * Edits the subtitle offset, speed and text style of a player. Apply hands the values to the
 * player; closing the dialog in any way returns the player from settings mode.
 */
public class SubtitleSettingsDialog extends Dialog {

    /**
     * ARGB colour written when the background box is ticked.
     */
    private static final int BACKGROUND = 0x99000000;

    private final SubtitleJzvdStd player;
    private final int offset;
    private final double speed;

    public SubtitleSettingsDialog(SubtitleJzvdStd player, int offset, double speed) {
        super(player.getContext());
        this.player = player;
        this.offset = offset;
        this.speed = speed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.subtitle_settings_title);
        setContentView(R.layout.dialog_subtitle_settings);
        final EditText offsetText = (EditText) findViewById(R.id.editOffset);
        final EditText speedText = (EditText) findViewById(R.id.editSpeed);
        final EditText sizeText = (EditText) findViewById(R.id.editTextSize);
        final RadioGroup colorGroup = (RadioGroup) findViewById(R.id.groupColor);
        final CheckBox backgroundBox = (CheckBox) findViewById(R.id.checkBackground);

        offsetText.setText(String.valueOf(offset));
        speedText.setText(String.valueOf(speed));
        sizeText.setText(String.valueOf(player.subtitleTextSize));
        // Any colour other than exactly Color.YELLOW shows as white, and Apply then stores
        // Color.WHITE.
        colorGroup.check(player.subtitleTextColor == Color.YELLOW ? R.id.radioYellow : R.id.radioWhite);
        // Any non-transparent background ticks the box; Apply with the box ticked replaces that
        // colour with BACKGROUND.
        backgroundBox.setChecked(player.subtitleBackgroundColor != Color.TRANSPARENT);

        findViewById(R.id.buttonApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field left empty or unreadable keeps its old value.
                player.setSubtitleTiming(parseInt(offsetText, offset), parseDouble(speedText, speed));
                player.subtitleTextSize = parseInt(sizeText, player.subtitleTextSize);
                player.subtitleTextColor = colorGroup.getCheckedRadioButtonId() == R.id.radioYellow ? Color.YELLOW : Color.WHITE;
                player.subtitleBackgroundColor = backgroundBox.isChecked() ? BACKGROUND : Color.TRANSPARENT;
                player.applyTextStyle();
                // Dismissing also fires the listener below, so Apply leaves settings mode after
                // the new style is applied.
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including a back-key cancel, so the player leaves
                // settings mode however the dialog closes.
                player.exitSettingsMode();
            }
        });
    }

    /**
     * Empty, decimal or non-numeric text throws NumberFormatException and returns fallback, so
     * "18.5" keeps the old size; negative values such as "-500" pass through.
     */
    private static int parseInt(EditText field, int fallback) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double parseDouble(EditText field, double fallback) {
        try {
            double value = Double.parseDouble(field.getText().toString().trim());
            // Zero or negative speeds are rejected: "0" keeps the old speed, while "1.25" is used.
            return value > 0 ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
