package com.nightonke.boommenu.BoomButtons;

import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Stand-in for BoomMenu's text-inside-circle button (com.nightonke:boommenu, not on Maven Central;
 * the builder's minified setter names kept): its Builder holds the image (b), text (a(String)),
 * typeface (a(Typeface)), image padding (a(Rect)) and click listener that BoomMenuButton builds
 * the button from.
 */
public class TextInsideCircleButton {
    public static class Builder {
        public int imageRes;
        public String text = "";
        public Typeface typeface;
        public Rect imagePadding = new Rect();
        public OnBMClickListener listener;

        public Builder b(int drawableRes) {
            imageRes = drawableRes;
            return this;
        }

        public Builder a(String text) {
            this.text = text;
            return this;
        }

        public Builder a(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder a(Rect padding) {
            imagePadding = padding;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
