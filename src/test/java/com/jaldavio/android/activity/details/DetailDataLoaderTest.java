/*
 * Opens the first show of the home row "TV Shows" and reads the names in its related list from the
 * MovieAdapter. The list must begin with the two titles the server data gives; subList(0, 2)
 * throws when fewer than two arrived, which fails the test as well.
 */
package com.jaldavio.android.activity.details;

import static com.jaldavio.android.activity.details.Screens.fromHome;
import static com.jaldavio.android.activity.details.Screens.home;
import static com.jaldavio.android.activity.details.Screens.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.model.ModelMovie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailDataLoaderTest extends ServerTest {
    @Test
    public void showScreenGetsItsRelatedTitles() throws Exception {
        Activity show = open(fromHome(home(), "TV Shows", 0));
        List<String> names = new ArrayList<>();
        for (ModelMovie m : ((MovieAdapter) ((RecyclerView) show.findViewById(R.id.recyclerMovies)).getAdapter()).getItems()) {
            names.add(m.name);
        }
        assertEquals(asList("Comet Summer", "Paper Kingdom"), names.subList(0, 2));
    }
}
