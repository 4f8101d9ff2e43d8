package com.veinhorn.scrollgalleryview;

/**
 * Stand-in for ScrollGalleryView's media item (com.veinhorn.scrollgalleryview, not on Maven Central;
 * minified names kept): one gallery entry made from its loader with a(loader).
 */
public class b_2 {
    final com.veinhorn.scrollgalleryview.a.a_2 loader;

    private b_2(com.veinhorn.scrollgalleryview.a.a_2 loader) {
        this.loader = loader;
    }

    public static b_2 a(com.veinhorn.scrollgalleryview.a.a_2 loader) {
        return new b_2(loader);
    }
}
