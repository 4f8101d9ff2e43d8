package wail.splacher.com.splasher.b;

import android.graphics.Typeface;

import com.daimajia.androidanimations.library.Techniques;

/**
 * Stand-in for the options of the splash library wail.splacher (not served; minified names kept):
 * the logo, title and subtitle with their colours, sizes, fonts, animations and durations, set by
 * the splash activity in its a(options) call.
 */
public class a_2 {
    public int paddingDp = 8;
    public int textDuration = 1000;
    public int logoDuration = 1000;
    public int logoRes;
    public int titleColor = 0xff000000;
    public int subtitleColor = 0xff808080;
    public int titleSizeSp = 24;
    public int subtitleSizeSp = 14;
    public int logoSizeDp = 160;
    public Techniques logoAnimation = Techniques.FadeIn;
    public Techniques titleAnimation = Techniques.FadeIn;
    public Techniques subtitleAnimation = Techniques.FadeIn;
    public String title = "";
    public String subtitle = "";
    public Typeface titleFont;

    /** Space between logo, title and subtitle, in dp. */
    public a_2 a(int dp) {
        paddingDp = dp;
        return this;
    }

    /** Duration of the title and subtitle animations, in ms. */
    public a_2 b(int millis) {
        textDuration = millis;
        return this;
    }

    /** Duration of the logo animation, in ms. */
    public a_2 c(int millis) {
        logoDuration = millis;
        return this;
    }

    /** Logo drawable resource. */
    public a_2 d(int drawableRes) {
        logoRes = drawableRes;
        return this;
    }

    public a_2 e(int color) {
        titleColor = color;
        return this;
    }

    public a_2 f(int color) {
        subtitleColor = color;
        return this;
    }

    public a_2 g(int sp) {
        titleSizeSp = sp;
        return this;
    }

    public a_2 h(int sp) {
        subtitleSizeSp = sp;
        return this;
    }

    /** Logo width and height, in dp. */
    public a_2 i(int dp) {
        logoSizeDp = dp;
        return this;
    }

    public a_2 a(Techniques logo) {
        logoAnimation = logo;
        return this;
    }

    public a_2 b(Techniques title) {
        titleAnimation = title;
        return this;
    }

    public a_2 c(Techniques subtitle) {
        subtitleAnimation = subtitle;
        return this;
    }

    public a_2 a(String text) {
        title = text;
        return this;
    }

    public a_2 b(String text) {
        subtitle = text;
        return this;
    }

    public a_2 a(Typeface font) {
        titleFont = font;
        return this;
    }
}
