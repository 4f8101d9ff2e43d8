/*
 * Follows a movie's first credit to the person screen and checks the name, role and biography
 * shown. It then checks that the second image opens the gallery at index 1 of two images and that
 * the first listed movie opens its details.
 */
package com.jaldavio.android.activity.person;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest extends ServerTest {
    @Test
    public void personFromCredit() throws Exception {
        Activity details = open(fromHome(home(), "Latest Movies", 0));
        Activity p = open(click(item((RecyclerView) details.findViewById(R.id.recyclerCredits), 0), 0));
        String shown = texts(p.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ivy Chen") && shown.contains("Known for: Acting") && shown.contains("Voice and screen actor."));

        Intent gallery = click(item((RecyclerView) p.findViewById(R.id.recyclerImages), 1), 0);
        assertEquals(1, gallery.getIntExtra("init", 0));
        assertEquals(2, gallery.getStringArrayListExtra("images").size());

        // The person's first movie is Paper Kingdom, not the movie the credit was opened from.
        Activity movie = open(click(item((RecyclerView) p.findViewById(R.id.recyclerMovies), 0), 0));
        assertEquals("Paper Kingdom", ((TextView) movie.findViewById(R.id.textName)).getText().toString());
    }
}
