/*
 * Checks the movie details screen reached from the home row "Latest Movies": its texts, watchlist
 * toggle, credits, scenes, poster, trailers, share, report, site list and related titles. Clicks
 * go through Screens.click, which returns the intent a tap started. So most checks read the extras
 * of that intent, or the one a chooser wraps, and never need the target screen to run. Two further
 * tests cover a second details screen opened and closed over the first, and a screen that comes
 * back after a long play with no last title stored.
 */
package com.jaldavio.android.activity.details;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;
import com.jaldavio.android.activity.gallery.GalleryActivity;
import com.jaldavio.android.activity.list.MovieListRelatedActivity;
import com.jaldavio.android.activity.person.PersonActivity;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.activity.util.MovieCache;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.FavoriteList;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.DateFormatter;
import com.jaldavio.android.video.VideoLoaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ServerTest {
    @Test
    public void movieDetailsFromList() throws Exception {
        // the user has allowed storage, which the watchlist asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the first title of "Latest Movies" and collects every text on its window.
        Activity a = open(fromHome(home(), "Latest Movies", 0));
        ModelMovie m = ((DetailActivity) a).movie;
        String shown = texts(a.getWindow().getDecorView());
        // "Haru" is the character of the credit the server sends for this title's tmdbId
        for (String s : new String[]{"Comet Summer", "Japan | 1h 35m | 2005", "6.8", "Three friends build a telescope", "Haru"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }

        // The expected state is the opposite of the state before the tap, so the check holds
        // whether or not the title was already listed; FavoriteList.load() reads the list back, so
        // the toggle must be stored, not just shown.
        boolean listed = AppConfig.getFavorites().containsMovie(m);
        a.findViewById(R.id.watchListContainer).performClick();
        assertEquals(!listed, FavoriteList.load().containsMovie(m));

        // Credit row 0 starts a person screen whose intent carries the whole credit as a
        // serializable extra.
        Intent person = click(item((RecyclerView) a.findViewById(R.id.recyclerCredits), 0), 0);
        assertEquals("Ivy Chen", ((ModelCredit) person.getSerializableExtra("credit")).name);
        // Scene row 1 opens the gallery at index 1 with all of the title's images.
        Intent scene = click(item((RecyclerView) a.findViewById(R.id.recyclerScenes), 1), 0);
        assertEquals(1, scene.getIntExtra("init", 0));
        assertEquals(m.getImages(), scene.getStringArrayListExtra("images"));
        // The poster alone opens the gallery with the poster URL as its first image.
        Intent poster = click(a.findViewById(R.id.imageVideoPoster), 0);
        assertEquals(m.getPoster(), poster.getStringArrayListExtra("images").get(0));

        // The trailer container shows a dialog listing the trailers; its browser button opens the
        // first one by id through a vnd.youtube URI.
        assertTrue(dialogTexts(a.findViewById(R.id.trailerContainer)).contains("Comet Summer - Official Trailer"));
        assertEquals("vnd.youtube:" + m.getTrailers().get(0).youtubeId, click(dialogItem(0).findViewById(R.id.buttonBrowser), 0).getDataString());
        // played in the app, the trailer's watch page on the server replacement gives the player its streams
        dialogTexts(a.findViewById(R.id.trailerContainer));
        // The 2500 wait lets the watch page load; the first stream must be the file named after
        // the trailer id with "-360.mp4" under the server's media path.
        Intent trailer = click(dialogItem(0).findViewById(R.id.buttonPlay), 2500);
        assertEquals(VideoLoaderTest.BASE + "/media/" + m.getTrailers().get(0).youtubeId + "-360.mp4", VideoLoaderTest.videos(trailer).get(0).getValue());

        // Share and report each start a chooser, so the text they carry is read from the intent it
        // wraps.
        Intent share = click(a.findViewById(R.id.shareContainer), 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Movie title: Comet Summer"));
        a.findViewById(R.id.reportContainer).performClick();
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        report.getInputEditText().setText("no sound");
        Intent mail = click(report.getActionButton(DialogAction.POSITIVE), 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Movie: Comet Summer"));

        // Playing source 1 of the site list opens the player and marks the title watched, so the
        // watched row appears with today's date.
        assertEquals(JiaoZiPlayerActivity.class.getName(), className(playSource(a.findViewById(R.id.buttonPlay), 1)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.watchedContainer).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.textWatched)).getText().toString().contains(DateFormatter.currentDisplayDate()));

        assertEquals(MovieListRelatedActivity.class.getName(), className(click(a.findViewById(R.id.buttonRelatedMore), 0)));
        Intent related = click(item((RecyclerView) a.findViewById(R.id.recyclerMovies), 0), 0);
        // A related title may be a movie or a show, so either details screen is accepted.
        assertTrue(className(related).endsWith("DetailActivity") || className(related).endsWith("ShowActivity"));
    }

    /** Back from a related title's details, the first details screen shares its own title. */
    @Test
    public void detailsActOnTheirOwnTitleAfterBack() throws Exception {
        Activity a = open(fromHome(home(), "Latest Movies", 0));
        // Related row 1 must be a movie, so a second DetailActivity is opened over the first; once
        // it is finished, the first must still share Comet Summer.
        Intent related = click(item((RecyclerView) a.findViewById(R.id.recyclerMovies), 1), 0);
        assertEquals(DetailActivity.class.getName(), className(related));
        open(related).finish();
        Intent share = click(a.findViewById(R.id.shareContainer), 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Movie title: Comet Summer"));
    }

    /** A source chosen after coming back from a long play (no last title stored yet) still opens the player. */
    @Test
    public void sourceOpensPlayerAfterReturnFromLongPlay() throws Exception {
        Activity home = home();
        // cacheStamp is a static long in MovieCache, reached through reflection and later set with
        // a null target.
        Field stamp = MovieCache.class.getDeclaredField("cacheStamp");
        stamp.setAccessible(true);
        for (Intent intent : new Intent[]{fromHome(home, "Latest Movies", 0), fromHome(home, "TV Shows", 0)}) {
            // The screen is built through a controller, so the test drives its pause, stop and
            // restart itself.
            ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            ProgramStart.settle(1500);
            // Clears the stored last title before the first play, so both plays run with none
            // stored.
            Prefs.setLastMovieId(0);
            assertEquals(JiaoZiPlayerActivity.class.getName(), className(playSource(trigger(c.get()), 1)));
            c.pause().stop();
            stamp.setLong(null, 1L); // the player started long ago
            c.restart().start().resume();
            // The intent is the assert message, so a failure shows whether the movie screen or the
            // show screen broke.
            assertEquals(intent.toString(), JiaoZiPlayerActivity.class.getName(), className(playSource(trigger(c.get()), 1)));
        }
    }

    /**
     * A show plays from an episode row, so for ShowActivity the trigger is episode 0's container;
     * a movie has its own play button.
     */
    static View trigger(Activity a) {
        return a instanceof ShowActivity ? item((RecyclerView) a.findViewById(R.id.recyclerEpisode), 0).findViewById(R.id.container) : a.findViewById(R.id.buttonPlay);
    }
}
