/*
 * Applies the theme selected by the index from Prefs.getTheme() to activities and views. Each
 * method switches on index 0..8 and picks a style, drawable or color from the arrays at the end of
 * the class. Those arrays share one order with colorNames, where index 0 is the dark theme and
 * often gets special handling, such as white or gray. Any other stored index falls into a branch
 * that changes nothing. restartWithTheme stores a new index and relaunches the activity so the
 * change takes effect.
 */
package com.jaldavio.android.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.submit.SubmitActivity;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.vpn.HomeActivity;

public class ThemeUtils {

    /**
     * Saves the index before finishing, so the new instance of the same activity class reads it
     * when it applies its theme.
     */
    public static void restartWithTheme(AppCompatActivity activity, int theme) {
        Prefs.setTheme(theme);

        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    /**
     * SubmitActivity and HomeActivity are skipped and keep their current theme. As with any
     * Activity.setTheme call, this must run before the content view is created to have an effect.
     */
    public static void applyTheme(AppCompatActivity activity) {

        int theme = Prefs.getTheme();

        if (activity instanceof SubmitActivity)
            return;

        if (activity instanceof HomeActivity)
            return;

        // Indices 0..8 map directly to themeStyles; any other value leaves the activity's theme
        // unchanged.
        switch (theme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                activity.setTheme(themeStyles[theme]);
                break;
            default:
                break;
        }

    }

    /**
     * The dark index uses the separate selector_button_rect_dark_1 drawable instead of
     * buttonRectBackgrounds[0]. Every other valid index uses its array entry.
     */
    public static void applyThemeButtonBackground(View button) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                button.setBackgroundResource(R.drawable.selector_button_rect_dark_1);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                button.setBackgroundResource(buttonRectBackgrounds[theme]);
                break;
            default:
                break;
        }
    }

    /**
     * Both branches read colorValues by the theme index; for example, theme 2 paints 0xFF3F51B5.
     */
    public static void applyThemeBackgroundColor(ImageView view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                view.setBackgroundColor(colorValues[0]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setBackgroundColor(colorValues[theme]);
                break;
            default:
                break;
        }
    }

    /**
     * Sets both a color filter and an image tint list to the same color so either mechanism shows
     * it. The dark theme uses white, and other themes use their own color.
     */
    public static void applyThemeImageButtonTint(ImageButton button) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                button.setColorFilter(Color.WHITE);
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(Color.WHITE));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                button.setColorFilter(colorValues[theme]);
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(colorValues[theme]));
                break;
            default:
                break;
        }
    }

    /**
     * The dark theme takes colorValues[8], the gray entry, because its own color is too dark for
     * text; theme 5 gives 0xFF4CAF50.
     */
    public static void applyThemeTextColor(TextView view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                view.setTextColor(colorValues[8]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setTextColor(colorValues[theme]);
                break;
            default:
                break;
        }
    }

    /**
     * Inverts the usual mapping: the dark theme gets gray text, and every colored theme gets
     * colorValues[0], the dark color.
     */
    public static void applyInverseTextColor(TextView view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                view.setTextColor(colorValues[8]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setTextColor(colorValues[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the oval drawable with the same index as the theme, including the dark one at 0.
     */
    public static void applyOvalBackground(View view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setBackgroundResource(ovalBackgrounds[theme]);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike applyThemeButtonBackground, the dark index here uses buttonRectBackgrounds[0].
     */
    public static void applyButtonBackground(View view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setBackgroundResource(buttonRectBackgrounds[theme]);
                break;
            default:
                break;
        }
    }

    /**
     * Dark cards use the dark color itself; every colored theme uses white cards.
     */
    public static void applyCardBackground(CardView cardView) {

        switch (Prefs.getTheme()) {
            case 0:
                cardView.setCardBackgroundColor(colorValues[0]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                cardView.setCardBackgroundColor(Color.WHITE);
                break;
            default:
                break;
        }

    }

    /**
     * Same mapping as applyThemeImageButtonTint: white for dark, the theme color otherwise.
     */
    public static void applyImageTint(ImageView view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                view.setColorFilter(Color.WHITE);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.WHITE));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setColorFilter(colorValues[theme]);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(colorValues[theme]));
                break;
            default:
                break;
        }

    }

    /**
     * Neutral tint only: white on the dark theme, black on every colored theme.
     */
    public static void applyDefaultImageTint(ImageView view) {

        switch (Prefs.getTheme()) {
            case 0:
                view.setColorFilter(Color.WHITE);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.WHITE));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setColorFilter(Color.BLACK);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.BLACK));
                break;
            default:
                break;
        }

    }

    /**
     * Every valid index gets the gray entry; only out-of-range values leave the view unchanged.
     */
    public static void applyGrayImageTint(ImageView view) {

        switch (Prefs.getTheme()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setColorFilter(colorValues[8]);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(colorValues[8]));
                break;
            default:
                break;
        }

    }

    /**
     * Same mapping as applyThemeTextColor, applied as both a color filter and a tint list.
     */
    public static void applyThemeImageTint(ImageView view) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                view.setColorFilter(colorValues[8]);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(colorValues[8]));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setColorFilter(colorValues[theme]);
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(colorValues[theme]));
                break;
            default:
                break;
        }

    }

    /**
     * The dark theme gets a gray background; colored themes get their own color.
     */
    public static void applyGrayBackgroundColor(View view) {
        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                view.setBackgroundColor(colorValues[8]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view.setBackgroundColor(colorValues[theme]);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike applyTheme, no activity is skipped and index 0 maps to themeStyles[8] instead of the
     * dark style. With no default branch, other values leave the theme unchanged.
     */
    public static void applyThemeStyle(AppCompatActivity activity) {

        int theme = Prefs.getTheme();

        switch (theme) {
            case 0:
                activity.setTheme(themeStyles[8]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                activity.setTheme(themeStyles[theme]);
                break;
        }
    }

    /**
     * Indexed by theme number. All five arrays must keep the same nine-entry order, and adding a
     * theme means extending each array and every case list above.
     */
    private static Integer[] themeStyles = new Integer[]{
            R.style.DarkTheme_NoActionBar,
            R.style.MyTheme_Blue,
            R.style.MyTheme_Indigo,
            R.style.MyTheme_Brown,
            R.style.MyTheme_Carrot,
            R.style.MyTheme_Green,
            R.style.MyTheme_Red,
            R.style.MyTheme_Yellow,
            R.style.MyTheme_Gray
    };

    /**
     * Public and mutable, so any caller that changes an entry changes it for every button that is
     * themed afterwards.
     */
    public static Integer[] buttonRectBackgrounds = new Integer[]{
            R.drawable.selector_button_rect_dark,
            R.drawable.selector_button_rect_blue,
            R.drawable.selector_button_rect_indigo,
            R.drawable.selector_button_rect_brown,
            R.drawable.selector_button_rect_carrot,
            R.drawable.selector_button_rect_green,
            R.drawable.selector_button_rect_red,
            R.drawable.selector_button_rect_yellow,
            R.drawable.selector_button_rect_gray
    };

    public static Integer[] ovalBackgrounds = new Integer[]{
            R.drawable.oval_dark,
            R.drawable.oval_blue,
            R.drawable.oval_indigo,
            R.drawable.oval_brown,
            R.drawable.oval_carrot,
            R.drawable.oval_green,
            R.drawable.oval_red,
            R.drawable.oval_yellow,
            R.drawable.oval_gray
    };

    /**
     * ARGB values with a full 0xFF alpha, one per theme. Entry 8 also serves as the gray used for
     * dark-theme text and tints.
     */
    public static Integer[] colorValues = new Integer[] {
            0xFF181818,
            0xFF03A9F4,
            0xFF3F51B5,
            0xFF795548,
            0xFFFF5722,
            0xFF4CAF50,
            0xFFF44336,
            0xFFFFC107,
            0xFF808080
    };

    /**
     * Display names in the same order, so the index of a name is the value to pass to
     * restartWithTheme.
     */
    public static String[] colorNames = new String[] {
            "Dark",
            "Blue",
            "Indigo",
            "Brown",
            "Carrot",
            "Green",
            "Red",
            "Yellow",
            "Gray"
    };

}
