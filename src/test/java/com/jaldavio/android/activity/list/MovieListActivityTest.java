/*
 * Exercises the movie list screen as it is reached from the home drawer, from system search and
 * from the detail screen, covering paging, search, filter spinners, sorting, and multi-select
 * delete in the watchlist and history. Each test builds home with a callback that edits the stub
 * server's JSON data before it loads. Lists are opened through drawer actions, and results are
 * read as the ordered names in the list adapter. A ProgramStart.settle follows each action that
 * loads data, so the asserts see the reloaded list. One test drives WatchHistory directly with no
 * screen.
 */
package com.jaldavio.android.activity.list;

import static com.jaldavio.android.activity.HomeDrawerActivityTest.home;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.menu;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.next;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.row;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.config.WatchHistory;
import com.jaldavio.android.model.ModelMovie;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MovieListActivityTest {
    @AfterClass
    public static void stop() { StubServer.stop(); }

    /**
     * Reads names from the adapter's items in display order, so asserts compare whole lists
     * through their toString form.
     */
    static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (ModelMovie movie : ((MovieAdapter) ((RecyclerView) list.findViewById(R.id.recyclerMovies)).getAdapter()).getItems()) names.add(movie.name);
        return names;
    }

    /**
     * Fires the drawer entry and waits, takes the activity that home started through next, then
     * waits again so the first page has loaded.
     */
    static Activity open(Activity home, int drawerItem) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        ProgramStart.settle(400);
        Activity list = next(home);
        ProgramStart.settle(1000);
        return list;
    }

    /**
     * Builds the intent Android delivers for a system search, with the text in
     * SearchManager.QUERY.
     */
    static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void serverListPagesSearchesFiltersAndSorts() throws Exception {
        // 60 more titles than the data file's 10, so the list has a second page
        Activity home = home(d -> {
            JsonArray movies = d.getAsJsonArray("movies");
            for (int i = 0; i < 60; i++) {
                JsonObject m = movies.get(0).getAsJsonObject().deepCopy();
                m.addProperty("id", 100 + i);
                m.addProperty("name", "Archive Reel " + i);
                m.addProperty("genre", "4");
                m.addProperty("country", "3");
                m.addProperty("year", "2011");
                movies.add(m);
            }
        });
        Activity list = open(home, R.id.menu_allvideo);
        RecyclerView grid = list.findViewById(R.id.recyclerMovies);
        // Only the first page of 60 is loaded at first.
        assertEquals(60, grid.getAdapter().getItemCount());
        row(grid, 0);
        // Scrolling to the last loaded row fetches the next page, and 60 + 10 = 70.
        grid.scrollToPosition(59);
        ProgramStart.settle(1000);
        assertEquals(70, grid.getAdapter().getItemCount());

        // filter by genre, sort by title, then filter by year and country
        filter(list, R.id.spinnerGenre, 2);
        assertEquals("Comedy", title(list));
        assertEquals("[Pixel Street, Comet Summer, Midnight Recipe, Paper Kingdom]", names(list).toString());
        shadowOf(list).clickMenuItem(R.id.menuOrder);
        ProgramStart.settle(500);
        list.findViewById(R.id.radioSortTitle).performClick();
        ProgramStart.settle(1000);
        assertEquals("[Comet Summer, Midnight Recipe, Paper Kingdom, Pixel Street]", names(list).toString());
        // Year position 3 and then country position 3 narrow the sorted list further, each on top
        // of the earlier filters.
        filter(list, R.id.spinnerYear, 3);
        assertEquals("[Paper Kingdom, Pixel Street]", names(list).toString());
        filter(list, R.id.spinnerCountry, 3);
        assertEquals("[Paper Kingdom]", names(list).toString());

        // system search on home opens the results; there the toolbar and system search search again
        new Instrumentation().callActivityOnNewIntent(home, search("neon"));
        Activity results = next(home);
        ProgramStart.settle(1000);
        assertEquals("[Neon Skies]", names(results).toString());
        ((SearchView) menu(results).findItem(R.id.menuFind).getActionView()).setQuery("harbor", true);
        ProgramStart.settle(1000);
        assertEquals("[Harbor Lights, The Silent Harbor]", names(results).toString());
        new Instrumentation().callActivityOnNewIntent(results, search("reel 12"));
        ProgramStart.settle(1000);
        assertEquals("[Archive Reel 12]", names(results).toString());
        assertEquals("[Pixel Street, Harbor Lights]", names(open(home, R.id.menu_all_tv_show)).toString());
    }

    /**
     * Opens the filter panel from the menu, picks a spinner position and waits for the reload; a
     * position indexes the spinner entries, with 0 the first.
     */
    static void filter(Activity list, int spinner, int position) throws Exception {
        shadowOf(list).clickMenuItem(R.id.menuFilter);
        ProgramStart.settle(500);
        ((Spinner) list.findViewById(spinner)).setSelection(position);
        ProgramStart.settle(1000);
    }

    @Test
    public void watchlistAndHistoryDeleteSelectedTitles() throws Exception {
        Activity home = home(d -> { });
        List<ModelMovie> movies = ((MovieAdapter) ((RecyclerView) open(home, R.id.menu_allvideo).findViewById(R.id.recyclerMovies)).getAdapter()).getItems();
        // as the detail screen keeps them
        for (int i = 0; i < 3; i++) {
            // Titles 0 to 2 go into the watchlist and titles 3 to 5 into the history with a
            // watched date, so each list starts with three entries.
            AppConfig.getFavorites().addMovie(movies.get(i));
            AppConfig.getWatchHistory().addMovie(movies.get(3 + i));
            Prefs.setWatchedDate(movies.get(3 + i).getKey(), "2024-01-01");
        }
        Activity watchlist = open(home, R.id.menu_favorites);
        Menu menu = menu(watchlist);
        assertEquals(3, names(watchlist).size());
        String kept = names(watchlist).get(1);
        // A long click starts selection on row 0 and a plain click then adds row 2; while
        // selecting, trash shows and search is hidden.
        row(watchlist.findViewById(R.id.recyclerMovies), 0).performLongClick();
        row(watchlist.findViewById(R.id.recyclerMovies), 2).performClick();
        assertTrue(menu.findItem(R.id.menu_trash).isVisible());
        assertFalse(menu.findItem(R.id.menuFind).isVisible());
        shadowOf(watchlist).clickMenuItem(R.id.menu_trash);
        // Only the unselected middle title is left, both on screen and in the stored favorites,
        // and search comes back once selection ends.
        assertEquals("[" + kept + "]", names(watchlist).toString());
        assertEquals(1, AppConfig.getFavorites().getMovies().size());
        assertTrue(menu.findItem(R.id.menuFind).isVisible());

        Activity history = open(home, R.id.menu_history);
        menu = menu(history);
        assertEquals(3, names(history).size());
        // After a long click, select all marks every history row; deleting them empties the stored
        // history and resets a deleted title's watched date to an empty string.
        row(history.findViewById(R.id.recyclerMovies), 1).performLongClick();
        shadowOf(history).clickMenuItem(R.id.menu_select_all);
        shadowOf(history).clickMenuItem(R.id.menu_trash);
        assertEquals(0, names(history).size());
        assertTrue(com.jaldavio.android.config.WatchHistory.load().getMovies().isEmpty());
        assertEquals("", Prefs.getWatchedDate(movies.get(3).getKey()));
    }

    /** Back from a second list that a details screen opened, the first list searches its own titles. */
    @Test
    public void listSearchesItsOwnTitlesAfterBack() throws Exception {
        Activity home = home(d -> { });
        Activity all = open(home, R.id.menu_allvideo);
        row(all.findViewById(R.id.recyclerMovies), names(all).indexOf("Clockwork Garden")).performClick();
        ProgramStart.settle(500);
        Activity details = next(all);
        ProgramStart.settle(1000);
        // A search from the details screen opens a second list. After that list and the details
        // finish, a query in the first list must still search the titles it was opened with.
        new Instrumentation().callActivityOnNewIntent(details, search("lights"));
        Activity lights = next(details);
        ProgramStart.settle(1000);
        lights.finish();
        details.finish();
        ((SearchView) menu(all).findItem(R.id.menuFind).getActionView()).setQuery("clock", true);
        ProgramStart.settle(1000);
        assertEquals("[Clockwork Garden]", names(all).toString());
    }

    /** A list that Android re-creates after another list was opened shows its own titles. */
    @Test
    public void recreatedListKeepsItsSetup() throws Exception {
        Activity home = home(d -> { });
        // Sets up a TV shows list, then builds a watchlist intent without starting it; after
        // recreate, the list must still show the TV Shows title and its two titles.
        ActivityController<MovieListActivity> shows = Robolectric.buildActivity(MovieListActivity.class, MovieListActivity.createTvShowsIntent(home)).setup();
        MovieListActivity.createWatchlistIntent(home);
        Activity again = shows.recreate().get();
        ProgramStart.settle(1000);
        assertEquals("TV Shows", title(again));
        assertEquals("[Pixel Street, Harbor Lights]", names(again).toString());
    }

    /** A history stored over its cap of 30 keeps the newest titles, the one added first. */
    @Test
    public void historyOverItsCapKeepsTheNewest() {
        WatchHistory history = new WatchHistory();
        List<ModelMovie> stored = new ArrayList<>();
        // Stores 32 movies with ids 0 to 31, which is over the cap of 30.
        for (int i = 0; i <= 31; i++) {
            stored.add(new ModelMovie());
            stored.get(i).id = i;
        }
        history.replaceMovies(stored);
        ModelMovie newest = new ModelMovie();
        newest.id = 99;
        history.addMovie(newest);
        // Adding id 99 puts it first, and trimming to 30 leaves 99 followed by 0 to 28, so 29, 30
        // and 31 are dropped.
        assertEquals(30, history.getMovies().size());
        assertEquals(99, history.getMovies().get(0).id);
        assertEquals(28, history.getMovies().get(29).id);
    }

    /** Opens the watchlist holding the titles named, in that order. */
    static Activity watchlist(String... titles) throws Exception {
        // Favorites are added while walking the All list, so their order follows that list and not
        // the argument order; names not found are skipped.
        Activity home = home(d -> { });
        for (ModelMovie movie : ((MovieAdapter) ((RecyclerView) open(home, R.id.menu_allvideo).findViewById(R.id.recyclerMovies)).getAdapter()).getItems()) {
            if (java.util.Arrays.asList(titles).contains(movie.name)) AppConfig.getFavorites().addMovie(movie);
        }
        return open(home, R.id.menu_favorites);
    }

    @Test
    public void decadeFilterMatchesThreeDigits() throws Exception {
        Activity watchlist = watchlist("The Silent Harbor", "Midnight Recipe");
        assertEquals(2, names(watchlist).size());
        // Year position 7 keeps only Midnight Recipe of the two titles.
        filter(watchlist, R.id.spinnerYear, 7);
        assertEquals("[Midnight Recipe]", names(watchlist).toString());
    }

    @Test
    public void deleteUnderFilterKeepsTheHiddenTitles() throws Exception {
        Activity watchlist = watchlist("The Silent Harbor", "Neon Skies", "Paper Kingdom");
        // Genre position 2 hides two of the three titles; deleting the one shown must leave both
        // hidden titles in the stored favorites.
        filter(watchlist, R.id.spinnerGenre, 2);
        assertEquals("[Paper Kingdom]", names(watchlist).toString());
        row(watchlist.findViewById(R.id.recyclerMovies), 0).performLongClick();
        shadowOf(watchlist).clickMenuItem(R.id.menu_trash);
        List<String> kept = new ArrayList<>();
        for (ModelMovie movie : com.jaldavio.android.config.FavoriteList.load().getMovies()) kept.add(movie.name);
        assertEquals(2, kept.size());
        assertTrue(kept.toString(), kept.contains("The Silent Harbor") && kept.contains("Neon Skies"));
    }

    @Test
    public void relatedListFromTheDetailScreen() throws Exception {
        Activity home = home(d -> { });
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        // Opens the first title of the second home row, whose Related more button then opens a
        // list led by Pixel Street.
        row((RecyclerView) row(rows, 1).findViewById(R.id.recyclerMovies), 0).performClick();
        ProgramStart.settle(500);
        Activity detail = next(home);
        ProgramStart.settle(1500);
        detail.findViewById(R.id.buttonRelatedMore).performClick();
        ProgramStart.settle(500);
        Activity related = next(detail);
        ProgramStart.settle(1500);
        assertEquals("Pixel Street", names(related).get(0));
    }
}
