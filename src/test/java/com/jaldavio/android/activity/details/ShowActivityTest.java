/*
 * Checks the show details screen: its episode list, the site list each episode opens, playing an
 * episode and the watched dates that follow. Two more tests check that show and movie screens keep
 * acting on their own title after other titles are opened over them or after Android re-creates
 * them. Each test reaches titles from the home screen through Screens, so the server data decides
 * which show is first.
 */
package com.jaldavio.android.activity.details;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest extends ServerTest {
    @Test
    public void episodesFromList() throws Exception {
        Activity a = open(fromHome(home(), "TV Shows", 0));
        String shown = texts(a.getWindow().getDecorView());
        // The first show's screen lists its name and both of its episodes.
        assertTrue(shown, shown.contains("Pixel Street") && shown.contains("Episode 1") && shown.contains("Episode 2"));

        RecyclerView episodes = a.findViewById(R.id.recyclerEpisode);
        View second = item(episodes, 1).findViewById(R.id.container);
        // The site list of episode 2 holds only that episode's page and media file, and nothing
        // named for episode 1.
        String sites = dialogTexts(second);
        assertTrue(sites, sites.contains("/source/pixel-street-e2.html") && sites.contains("/media/pixel-street-e2.mp4") && !sites.contains("-e1"));
        assertEquals(JiaoZiPlayerActivity.class.getName(), className(click(dialogItem(1).findViewById(R.id.buttonPlay), 2500)));

        // Only the played episode gets a watched date; episode 1's row stays hidden.
        assertEquals(View.GONE, item(episodes, 0).findViewById(R.id.watchedContainer).getVisibility());
        String watched = ((TextView) item(episodes, 1).findViewById(R.id.textWatched)).getText().toString();
        assertTrue(watched, watched.contains(DateFormatter.currentDisplayDate()));
        // the show's own row, above the episodes
        assertTrue(((TextView) a.findViewById(R.id.textWatched)).getText().toString().contains(DateFormatter.currentDisplayDate()));
    }

    /** Back from another show's details, the first show's screen shares its own title. */
    @Test
    public void showActsOnItsOwnTitleAfterBack() throws Exception {
        Activity home = home();
        Activity a = open(fromHome(home, "TV Shows", 0));
        // The second show's screen is opened and closed again before the first one is used.
        open(fromHome(home, "TV Shows", 1)).finish();
        Intent share = click(a.findViewById(R.id.shareContainer), 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Movie title: Pixel Street"));
    }

    /** Details screens that Android re-creates after another title was opened keep their own title. */
    @Test
    public void recreatedDetailsKeepTheirTitle() throws Exception {
        Activity home = home();
        // Both screens are built through controllers so they can be re-created later.
        ActivityController<ShowActivity> show = Robolectric.buildActivity(ShowActivity.class, fromHome(home, "TV Shows", 0)).setup();
        ActivityController<DetailActivity> movie = Robolectric.buildActivity(DetailActivity.class, fromHome(home, "Latest Movies", 0)).setup();
        // Clicking other titles on home only records their intents; no screen is launched for
        // them, yet the re-created screens must not take their titles.
        fromHome(home, "TV Shows", 1);
        fromHome(home, "Latest Movies", 1);
        ProgramStart.settle(1500);
        // recreate gives a new activity instance, and that instance is the one checked once its
        // loads settle.
        Object[][] screens = {{show.recreate().get(), "Pixel Street"}, {movie.recreate().get(), "Comet Summer"}};
        ProgramStart.settle(1500);
        for (Object[] screen : screens) {
            Intent share = click(((Activity) screen[0]).findViewById(R.id.shareContainer), 0).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Movie title: " + screen[1]));
        }
    }
}
