/*
 * Shows movies from the server, the favorites or the watch history, and filters them again
 * whenever the search text changes. MovieListController holds the shown items and the menu, and
 * MovieListLoader fetches server pages into it. The controller and the loader are given the same
 * ModelSearch, so a name or offset written here is what the next request uses. Favorite and
 * history modes never reach the loader: each search passes the stored movie list to
 * controller.applyFilter instead.
 */
package com.jaldavio.android.activity.list;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.search.SearchListener;
import com.jaldavio.android.model.ModelHomeItem;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelSearch;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie list for one of several sources. Setup travels through static fields set by the create*
 * factories, not through intent extras, so the last factory called decides what the next instance
 * shows. Each instance copies them in onCreate and keeps its own.
 */
public class MovieListActivity extends AdActivity{


    /*  region  ==  Variables  ==  */
    private static String nextListTitle = "";
    /**
     * Each factory replaces this with a fresh ModelSearch, so an instance that already copied the
     * old one keeps it unchanged.
     */
    private static ModelSearch nextSearchModel;
    private static ListMode nextListMode = ListMode.SERVER;
    /**
     * These per-instance copies are what the rest of the class reads, and the saved state stores
     * them.
     */
    private String listTitle;
    private ModelSearch searchModel;
    private ListMode listMode;
    private MovieListLoader loader;
    private MovieListController controller;
    private AdView adView;
    private SearchView searchView;
    /*  endregion  ==  Variables  ==  */


    /*  region  ==  Construct  ==  */
    public static Intent createAllVideosIntent(Context context){
        nextListTitle = MyApp.getContext().getResources().getString(R.string.string_all_videos);
        nextListMode = ListMode.SERVER;
        nextSearchModel = new ModelSearch();
        return new Intent(context, MovieListActivity.class);
    }

    public static Intent createTvShowsIntent(Context context){
        nextListTitle = "TV Shows";
        nextListMode = ListMode.SERVER;
        nextSearchModel = new ModelSearch();
        nextSearchModel.type = 1;
        return new Intent(context, MovieListActivity.class);
    }

    /**
     * The list takes the item's name as its title and copies genre, order and type into the
     * search.
     */
    public static Intent createHomeItemIntent(Context context, ModelHomeItem homeItem){
        nextListTitle = homeItem.name;
        nextListMode = ListMode.SERVER;
        nextSearchModel = new ModelSearch();
        nextSearchModel.genre = homeItem.genre;
        nextSearchModel.orderby = homeItem.orderby;
        nextSearchModel.type = homeItem.type;
        return new Intent(context, MovieListActivity.class);
    }

    /**
     * The query serves both as the toolbar title and as the name filter of the first request.
     */
    public static Intent createSearchIntent(Context context, String query){
        nextListTitle = query;
        nextListMode = ListMode.SERVER;
        nextSearchModel = new ModelSearch();
        nextSearchModel.name = query;
        return new Intent(context, MovieListActivity.class);

    }

    /**
     * In FAVORITE mode the loader is never called, and the list comes from the stored favorites on
     * each resume.
     */
    public static Intent createWatchlistIntent(Context context){
        nextListTitle = MyApp.getContext().getResources().getString(R.string.string_watchlist);
        nextListMode = ListMode.FAVORITE;
        nextSearchModel = new ModelSearch();
        return new Intent(context, MovieListActivity.class);

    }

    public static Intent createHistoryIntent(Context context){
        nextListTitle = MyApp.getContext().getResources().getString(R.string.string_history);
        nextListMode = ListMode.HISTORY;
        nextSearchModel = new ModelSearch();
        return new Intent(context, MovieListActivity.class);
    }
    /*  endregion  ==  Construct  ==  */



    /*  region  ==  Life Cycle  ==  */
    @Override
    protected void onNewIntent(Intent intent) {
        // A search sent to an instance that is already open runs the same path as one that arrives
        // in onCreate. Any other intent is ignored here.
        handleSearchIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The setup is saved from the instance fields, so a re-created list does not depend on the
        // static fields, which a later factory call may have replaced. putSerializable requires
        // ModelSearch to be Serializable.
        outState.putString("listTitle", listTitle);
        outState.putSerializable("searchModel", searchModel);
        outState.putSerializable("listMode", listMode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The static setup is copied first, and saved state, when present, overrides it.
        listTitle = nextListTitle;
        searchModel = nextSearchModel;
        listMode = nextListMode;
        // A list that Android re-creates takes its setup back from the saved state, and fills
        // again from the first page.
        if (savedInstanceState != null) {
            listTitle = savedInstanceState.getString("listTitle");
            searchModel = (ModelSearch) savedInstanceState.getSerializable("searchModel");
            listMode = (ListMode) savedInstanceState.getSerializable("listMode");
            searchModel.offset = 0;
        }
        setupToolbar(listTitle);
        // The controller and loader must exist before handleSearchIntent or loadMovies run,
        // because both use them.
        initControllers();

        adView = AdHelper.createAdmobBanner(this, 2);
        // Should check the intent action if using the device search action
        if (!handleSearchIntent(getIntent())) {
            // Only execute the query when this is not triggered from a search action
            loadMovies();
        }
    }
    /**
     * Returns true only for ACTION_SEARCH. When called from onCreate, searchView is still null
     * because the menu has not been built yet, so only the model is updated.
     */
    private boolean handleSearchIntent(Intent intent){
        final String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (searchView != null)
                searchView.setQuery(query, true);
            // Do work using the intent
            resetList();
            // A new query restarts at the first page instead of continuing from the previous
            // offset.
            searchModel.offset = 0;
            searchModel.name = query;
            // Favorites and history are filtered locally from the stored lists, while server mode
            // sends a new request.
            if (listMode == ListMode.FAVORITE) {
                ArrayList<ModelMovie> movies = AppConfig.getFavorites().getMovies();
                controller.applyFilter(movies);
            }else if(listMode == ListMode.HISTORY){
                List<ModelMovie> movies = AppConfig.getWatchHistory().getMovies();
                controller.applyFilter(movies);
            }else {
                loadMovies();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);
        // The favorites and history lists are reloaded on every resume, so changes made on other
        // screens appear on return.
        if (listMode == ListMode.FAVORITE) {
            controller.loadFavorites();
        }else if(listMode == ListMode.HISTORY){
            controller.loadHistory();
        }
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        super.onPause();
    }
    /*  endregion  ==  Life Cycle  ==  */


    /*  region  ==  Navigation  ==  */
    @Override
    public void onBackPressed() {
        // The first back press clears a selection if the controller reports one was active, and
        // only a later press leaves the screen.
        if(controller.cancelSelection())
            return;
        super.onBackPressed();
    }
    /*  endregion  ==  Navigation  ==  */



    /*  region  ==  Option Menu  ==  */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_order, menu);
        // The controller gets the menu before the visibility changes below.
        controller.menu = menu;

        // All three callbacks clear the list, reset the offset and filter again. Closing the
        // search sets the name to an empty string, which restores the unfiltered list.
        searchView = setupSearch(menu, new SearchListener() {
            @Override
            public void onQuerySubmit(String query) {
                resetList();
                searchModel.offset = 0;
                searchModel.name = query;
                if (listMode == ListMode.FAVORITE) {
                    ArrayList<ModelMovie> movies = AppConfig.getFavorites().getMovies();
                    controller.applyFilter(movies);
                }else if(listMode == ListMode.HISTORY){
                    List<ModelMovie> movies = AppConfig.getWatchHistory().getMovies();
                    controller.applyFilter(movies);
                }else {
                    loadMovies();
                }
            }

            @Override
            public void onQueryChange(String query) {
                // Every change of the text starts a server load. The loader ignores calls while a
                // request is running, so fast typing does not stack requests.
                resetList();
                searchModel.offset = 0;
                searchModel.name = query;
                if (listMode == ListMode.FAVORITE) {
                    ArrayList<ModelMovie> movies = AppConfig.getFavorites().getMovies();
                    controller.applyFilter(movies);
                }else if(listMode == ListMode.HISTORY){
                    List<ModelMovie> movies = AppConfig.getWatchHistory().getMovies();
                    controller.applyFilter(movies);
                }else {
                    loadMovies();
                }
            }

            @Override
            public void onSearchClosed() {
                resetList();
                searchModel.offset = 0;
                searchModel.name = "";
                if (listMode == ListMode.FAVORITE) {
                    ArrayList<ModelMovie> movies = AppConfig.getFavorites().getMovies();
                    controller.applyFilter(movies);
                }else if(listMode == ListMode.HISTORY){
                    List<ModelMovie> movies = AppConfig.getWatchHistory().getMovies();
                    controller.applyFilter(movies);
                }else {
                    loadMovies();
                }

            }

        });

        // In this case only the find item stays visible, and order, filter, select-all and trash
        // are hidden.
        if (AppConfig.isPublishing() || Prefs.isGoogle()) {
            menu.findItem(R.id.menuFind).setVisible(true);
            menu.findItem(R.id.menuOrder).setVisible(false);
            menu.findItem(R.id.menuFilter).setVisible(false);
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_trash).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menuFilter:
                // The filter panel and the sort panel are kept exclusive: opening one hides the
                // other first.
                controller.hideSort();
                controller.toggleFilter();
                return true;

            case R.id.menuOrder:
                controller.hideFilter();
                controller.toggleSort();
                return true;

            case R.id.menu_select_all:
                controller.selectAll();
                return true;

            case R.id.menu_trash:
                controller.deleteSelected();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /*  endregion  ==  Option Menu  ==  */


    /*  region  ==  Loader & Controller  ==  */

    private void initControllers(){
        // Both objects share the one searchModel, and the loader needs the controller to deliver
        // its pages.
        controller = new MovieListController(this, listMode)
                .setSearch(searchModel);
        loader = new MovieListLoader(this)
                .setController(controller)
                .setSearch(searchModel);
    }

    void loadMovies() {
        // Favorite and history lists are never fetched from the server, so this call does nothing
        // in those modes.
        if(listMode == ListMode.FAVORITE || listMode == ListMode.HISTORY)
            return;
        loader.load();
    }

    void resetList() {
        controller.clearMovies();
    }

    /**
     * Switches the list to SERVER mode even when it showed favorites or history. The title becomes
     * the name of the current genre, and loading restarts from offset 0.
     */
    public void reloadGenre(){
        resetList();
        listTitle = AppConfig.getServerInfo().statics.getGenreString(searchModel.genre);
        setupToolbar(listTitle);
        listMode = ListMode.SERVER;
        searchModel.offset = 0;
        loadMovies();
    }
    /*  endregion  ==  Loader & Controller  ==  */

}
