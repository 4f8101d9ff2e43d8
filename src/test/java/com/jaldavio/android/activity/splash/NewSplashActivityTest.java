/*
 * Runs the whole program start through ProgramStart, once with the stub server up and once without
 * it. With the server, startup must store the server info and config, land on MainActivity, and
 * fill the home carousel and rows from that info. Without it, the splash screen stays and toasts
 * the connection error. The server is started inside the test and stopped in finally, so a failed
 * assertion never leaves the port held for the next test.
 */
package com.jaldavio.android.activity.splash;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.main.MainActivity;
import com.jaldavio.android.model.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {

    @Test
    public void startupStoresTheServerInfoAndOpensHomeFilledFromIt() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        try {
            Activity home = ProgramStart.startProgram(5000);
            assertTrue(home instanceof MainActivity);
            // the database config node and the stored server info
            assertEquals("jaldavio", SignatureKeys.linkFbPage);
            assertEquals("1700000000", ServerInfo.build().lastUpdated);

            PagerAdapter slides = ((ViewPager) ((ViewGroup) home.findViewById(R.id.carouselView)).getChildAt(0)).getAdapter();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < slides.getCount(); i++) {
                // A pager builds its pages on demand, so each slide is instantiated into a
                // throwaway FrameLayout to read its caption, whatever pages the pager has attached
                // itself.
                View slide = (View) slides.instantiateItem(new FrameLayout(home), i);
                texts.add(((TextView) slide.findViewById(R.id.textView)).getText().toString());
            }
            assertEquals(asList("The Silent Harbor (2024)", "Neon Skies (2023)", "Paper Kingdom (2022)", "Harbor Lights (2024)"), texts);

            // each row: its name and its first title
            RecyclerView rows = home.findViewById(R.id.recyclerView);
            texts.clear();
            for (int i = 0; i < rows.getChildCount(); i++) {
                RecyclerView movies = rows.getChildAt(i).findViewById(R.id.recyclerMovies);
                // The first row has no items, so its entry ends right after the colon; the
                // conditional keeps getChildAt(0) from being read on an empty list.
                texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.textTitle)).getText() + ": "
                        + (movies.getChildCount() == 0 ? "" : ((TextView) movies.getChildAt(0).findViewById(R.id.textTitle)).getText()));
            }
            assertEquals(asList("Because You Watched: ", "Latest Movies: Comet Summer", "Top Rated: Paper Kingdom",
                    "Action: Iron Meadow", "TV Shows: Pixel Street"), texts);
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void withoutServerTheSplashStaysAndSaysSo() throws Exception {
        // No stub server is started in this test, so the connection fails and the splash activity
        // is still the one returned.
        Activity splash = ProgramStart.startProgram(4000);
        assertTrue(splash instanceof NewSplashActivity);
        assertEquals(splash.getString(R.string.error_connect_server), ShadowToast.getTextOfLatestToast());
    }
}
