package com.veinhorn.scrollgalleryview.a;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for ScrollGalleryView's media loader (com.veinhorn.scrollgalleryview, not on Maven
 * Central; minified names kept): a() loads the image into the pager's view, b() the thumbnail.
 */
public interface a_2 {
    void a(Context context, ImageView imageView, a_3 listener);

    void b(Context context, ImageView imageView, a_3 listener);

    /** The loader's success listener; nothing here needs to hear from it. */
    interface a_3 {
    }
}
