/*
 * Shows a title and a list of image urls as a swipeable gallery, starting at a chosen index.
 * createIntent packs all three values into intent extras, and onCreate reads them back under the
 * same keys. setupGallery wraps each url in a GalleryImageSource and hands the list to the gallery
 * view. A banner is created after the gallery and is resumed and paused with the activity.
 */
package com.jaldavio.android.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.custom.AdActivity;
import com.google.android.gms.ads.AdView;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AdActivity {


    /*  region  ==  Vars  ==  */
    private AdView adView;
    protected ScrollGalleryView galleryView;
    /**
     * Replaced in onCreate by the "images" extra, so the empty list here is only a starting value.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    int initialIndex = 0;

    private String title = "";
    /*  endregion  ==  Vars  ==  */


    /*  region  ==  Construct  ==  */
    public static Intent createIntent(Context context, String title, ArrayList<String> images, int initialIndex) {
        // The keys "title", "images" and "init" must match the ones onCreate reads, or the gallery
        // opens empty or at index 0.
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("images", images);
        intent.putExtra("init", initialIndex);
        return intent;
    }
    /*  endregion  ==  Construct  ==  */



    /*  region  ==  Life Cycle  ==  */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        title = getIntent().getStringExtra("title");
        // Both a missing extra and an empty string fall back to "Gallery", so the toolbar always
        // gets a non-empty title.
        if (title == null || TextUtils.isEmpty(title))
            title = "Gallery";
        // The value is null when the intent carries no "images" extra, and setupGallery iterates
        // it directly, so callers should build the intent with createIntent.
        imageUrls = getIntent().getStringArrayListExtra("images");
        // If "init" is absent the gallery starts at the first image.
        initialIndex = getIntent().getIntExtra("init", 0);
        setupGallery();

        adView = AdHelper.createAdmobBanner(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner resumes after the activity itself and pauses before it, so the two calls
        // mirror each other.
        AdHelper.resumeBanner(adView);
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        super.onPause();
    }
    /*  endregion  ==  Life Cycle  ==  */



    /*  region  ==  Gallery  ==  */
    private void setupGallery(){
        // This runs after onCreate has resolved the title, so the "Gallery" fallback is what
        // appears when no title was passed.
        setupToolbar(title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        galleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This starts from the width and is replaced by the height only in landscape, which leaves
        // the shorter side.
        int thumbnailHeight = displayMetrics.widthPixels;

        // Thumbnails take a sixth of the shorter screen side
        if(displayMetrics.widthPixels > displayMetrics.heightPixels){
            thumbnailHeight = displayMetrics.heightPixels;
        }
        // Example: 1080x1920 in portrait gives 1080/6 = 180, and 1920x1080 in landscape also gives
        // 180. Integer division drops the remainder, so a 1000 pixel side gives 166.
        thumbnailHeight = thumbnailHeight/6;


        List<com.veinhorn.scrollgalleryview.b_2> galleryList = new ArrayList<>();
        for(String url : imageUrls){
            galleryList.add(com.veinhorn.scrollgalleryview.b_2.a(new GalleryImageSource(url)));
        }
        galleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);
        // With two or more images the chain also passes initialIndex. With one image or none, no
        // start index is given and the chain ends with b() instead.
        if (galleryList.size() > 1) {
            galleryView
                    .b(thumbnailHeight)
                    .a(true)
                    .a(getSupportFragmentManager())
                    .a(galleryList)
                    .c(2000).b(true).a(initialIndex);
        } else {
            galleryView
                    .b(thumbnailHeight)
                    .a(true)
                    .a(getSupportFragmentManager())
                    .a(galleryList).b();
        }
    }
    /*  endregion  ==  Gallery  ==  */

}
