/*
 * Opens the gallery from the second scene image on a movie's details. It checks that the title
 * comes from the intent's title extra, that the pager holds both images and starts at the tapped
 * position, and that without the extra the title falls back to Gallery.
 */
package com.jaldavio.android.activity.gallery;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest extends ServerTest {
    @Test
    public void galleryFromScene() throws Exception {
        AppCompatActivity details = (AppCompatActivity) open(fromHome(home(), "Latest Movies", 0));
        Intent intent = click(item((RecyclerView) details.findViewById(R.id.recyclerScenes), 1), 0);
        GalleryActivity g = (GalleryActivity) open(intent);
        assertEquals("Comet Summer", String.valueOf(g.getSupportActionBar().getTitle()));
        // The pager is the first child of the gallery view container.
        ViewPager pager = (ViewPager) ((ViewGroup) g.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Position 1 matches the scene item that was tapped.
        assertEquals(1, pager.getCurrentItem());

        intent.removeExtra("title");
        assertEquals("Gallery", String.valueOf(((GalleryActivity) open(intent)).getSupportActionBar().getTitle()));
    }
}
