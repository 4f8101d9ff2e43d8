/*
 * Both public entry points turn the drawable into a Bitmap with toBitmap, blur it and set the
 * result on the view. blurDrawable posts the set to the view's queue so it lands after the
 * loader's own set, while blurImageView sets it at once. blur copies the pixels into an int array,
 * runs boxPass over the rows into a temp array and then over the columns back into the first
 * array. It then builds a new ARGB_8888 bitmap and leaves the source untouched.
 */
package com.jaldavio.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Blurs images shown in views with a box blur of the given radius in pixels; 0 or less leaves the
 * image as it is.
 */
public class BlurHelper {

    /**
     * For a drawable that is about to be set on the view (an image loader's result): the blurred
     * copy replaces it once the loader has set it.
     */
    public static void blurDrawable(final ImageView imageView, Drawable drawable, int radius) {
        if (radius <= 0 || drawable == null) return;
        final Bitmap blurred = blur(toBitmap(drawable), radius);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(blurred);
            }
        });
    }

    /** Blurs the image the view shows now. */
    public static void blurImageView(ImageView imageView, int radius) {
        Drawable drawable = imageView.getDrawable();
        if (radius <= 0 || drawable == null) return;
        imageView.setImageBitmap(blur(toBitmap(drawable), radius));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // Reuses the drawable's own bitmap rather than drawing a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size (-1) is drawn at 1 by 1 pixel.
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        // Restores the original bounds so the drawable still draws as before wherever else it is
        // shown.
        drawable.setBounds(bounds);
        return bitmap;
    }

    /** A horizontal then a vertical running-sum box blur over each channel. */
    static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Row pass: line length w, h lines, step 1 along a row and w from one row to the next.
        boxPass(pixels, temp, w, h, radius, 1, w);
        // The column pass swaps the roles: length h, w lines, step w down a column and 1 between
        // columns.
        boxPass(temp, pixels, h, w, radius, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs lines of length len (count lines), where step walks along a line and lineStep goes
     * from one line to the next. Edges repeat the border pixel.
     */
    private static void boxPass(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
        // Window width; radius 1 averages 3 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            // Primes the sums for position 0 with border-clamped pixels; radius 1 over row values
            // 10, 20, 30 sums 10+10+20 = 40.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                // The unsigned shift keeps alpha in 0..255; the other channels are masked.
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates, so the first pixel gets 40/3 = 13.
                out[base + i * step] = (int) ((a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div));
                // Slides the window one step by adding index i+r+1 and removing index i-r; in the
                // example, 40+30-10 = 60 gives 20, then 80 gives 26.
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
