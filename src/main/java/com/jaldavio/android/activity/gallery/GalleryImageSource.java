/*
 * Loads one gallery image from its url through ImageLoader. Method a loads the image at full size
 * and b loads it resized, with the same url used for both.
 */
package com.jaldavio.android.activity.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.jaldavio.android.util.ImageLoader;

public class GalleryImageSource implements com.veinhorn.scrollgalleryview.a.a_2 {


    /*  region  ==  Variables  ==  */
    private String url;
    /**
     * Each dimension falls back to 100 in b while it is null.
     */
    private Integer width;
    private Integer height;
    /*  endregion  ==  Variables  ==  */


    /*  region  ==  Constructors  ==  */
    public GalleryImageSource(String url){
        this.url = url;
    }

    /*  endregion  ==  Constructors  ==  */


    /*  region  ==  Image Source Functions  ==  */
    @Override
    public void a(Context context, ImageView imageView, com.veinhorn.scrollgalleryview.a.a_2.a_3 imageLoaderListener) {
        ImageLoader.load(this.url, imageView);
    }

    @Override
    public void b(Context context, ImageView imageView, com.veinhorn.scrollgalleryview.a.a_2.a_3 imageLoaderListener) {
        // When width or height is null it is replaced by 100 before the resized load.
        ImageLoader.loadResized(this.url, imageView,
                width == null?100:width,
                height == null?100:height);
    }
    /*  endregion  ==  Image Source Functions  ==  */
}
