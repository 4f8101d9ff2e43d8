/*
 * Drives a movie grid list screen. It builds the recycler and adapter and sends item taps to a
 * detail screen. In history and favorite modes, a long tap starts a multi-select mode whose menu
 * swaps in select-all and trash. The filter panel, the sort panel and the scroll listener call
 * back into it: favorite and history lists are filtered locally from the stored list, while other
 * modes hand loading back to the activity, which feeds pages through appendMovies. The search must
 * be set, through setSearch or onQueryChanged, before appendMovies, applyFilter or the panel
 * toggles read it.
 */
package com.jaldavio.android.activity.list;

import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.details.DetailActivity;
import com.jaldavio.android.activity.details.ShowActivity;
import com.jaldavio.android.activity.filter.FilterView;
import com.jaldavio.android.activity.filter.QueryChangedListener;
import com.jaldavio.android.activity.filter.SortView;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelSearch;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieListController implements QueryChangedListener, InfiniteScrollListener.OnLoadMoreListener {
    private MovieListActivity activity;
    private MovieAdapter adapter;
    private RecyclerView recyclerView;
    private ViewStub loadingStub;
    /**
     * Assigned from outside the class and null until then; every menu change and the long-tap
     * handler check it first.
     */
    public Menu menu;
    /**
     * True from a long tap until deleteSelected or cancelSelection; while true, taps toggle
     * selection instead of opening a title.
     */
    private boolean selectionMode = false;
    private ListMode listType;
    private ModelSearch search;
    private FilterView filterView;
    private SortView sortView;

    public MovieListController(MovieListActivity activity, ListMode listType) {
        this.activity = activity;
        this.listType = listType;
        initViews();
    }

    public MovieListController setSearch(final ModelSearch search) {
        this.search = search;
        return this;
    }

    private void initViews() {
        loadingStub = (ViewStub) activity.findViewById(R.id.stubLoading);
        ArrayList<ModelMovie> movies = new ArrayList<>();
        recyclerView = RecyclerSetup.setupGridRecycler(activity, R.id.recyclerMovies, 3);
        adapter = new MovieAdapter(activity, movies, true);
        recyclerView.setAdapter(adapter);
        // The scroll listener calls back into onLoadMore on this controller.
        recyclerView.addOnScrollListener(new InfiniteScrollListener(adapter, this));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                if (selectionMode) {
                    adapter.toggleSelection(position);
                    return;
                }
                ModelMovie movie = adapter.getItem(position);
                // Movies open the detail screen and other titles the show screen, both through
                // startActivityWithAd.
                if (movie.isMovie()) {
                    activity.startActivityWithAd(DetailActivity.createIntent(activity, movie));
                } else {
                    activity.startActivityWithAd(ShowActivity.newIntent(activity, movie));
                }
            }
        });
        // Only these two modes get a long-tap listener, so only they can ever enter selection
        // mode.
        if (listType == ListMode.HISTORY || listType == ListMode.FAVORITE) {
            adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final int position) {
                    // With no menu the selection actions could not be shown, so the long tap is
                    // ignored and selection mode never starts.
                    if (menu == null) {
                        return;
                    }
                    selectionMode = true;
                    adapter.toggleSelection(position);
                    setSelectionMenu(true);
                }
            });
        }
        filterView = (FilterView) activity.findViewById(R.id.filterLayout);
        filterView.setOnQueryChangedListener(this);
        sortView = (SortView) activity.findViewById(R.id.sortLayout);
        sortView.setOnQueryChangedListener(this);
        setSelectionMenu(false);
    }

    /**
     * In selection mode, find, order and filter are hidden and select-all and trash are shown;
     * false restores the normal set. All five ids must exist in the assigned menu, since
     * Menu.findItem returns null for an id it lacks.
     */
    private void setSelectionMenu(final boolean selection) {
        if (menu == null) {
            return;
        }
        if (selection) {
            menu.findItem(R.id.menuFind).setVisible(false);
            menu.findItem(R.id.menuOrder).setVisible(false);
            menu.findItem(R.id.menuFilter).setVisible(false);
            menu.findItem(R.id.menu_select_all).setVisible(true);
            menu.findItem(R.id.menu_trash).setVisible(true);
        } else {
            menu.findItem(R.id.menuFind).setVisible(true);
            menu.findItem(R.id.menuOrder).setVisible(true);
            menu.findItem(R.id.menuFilter).setVisible(true);
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_trash).setVisible(false);
        }
    }

    /**
     * All three empty layouts are hidden first so an earlier empty state never stays visible, and
     * then nothing more happens outside FAVORITE mode. The adapter receives a new list holding the
     * stored items, so removing rows from the adapter does not remove them from the stored list
     * object.
     */
    void loadFavorites() {
        activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyWatchList).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyHistory).setVisibility(View.GONE);
        if (listType == ListMode.FAVORITE) {
            ArrayList<ModelMovie> items = AppConfig.getFavorites().getMovies();
            if (ListUtils.isEmpty(items)) {
                adapter.clearItems();
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layoutEmptyWatchList).setVisibility(View.VISIBLE);
            } else {
                ArrayList<ModelMovie> newItems = new ArrayList<>();
                newItems.addAll(items);
                adapter.setItems(newItems);
            }
        }
    }

    /**
     * Mirrors loadFavorites for HISTORY mode, showing the history empty layout instead of the
     * watchlist one.
     */
    void loadHistory() {
        activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyWatchList).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyHistory).setVisibility(View.GONE);
        if (listType == ListMode.HISTORY) {
            List<ModelMovie> movies = AppConfig.getWatchHistory().getMovies();
            if (ListUtils.isEmpty(movies)) {
                adapter.clearItems();
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layoutEmptyHistory).setVisibility(View.VISIBLE);
            } else {
                ArrayList<ModelMovie> newItems = new ArrayList<>();
                newItems.addAll(movies);
                adapter.setItems(newItems);
            }
        }
    }

    void setLoading(final boolean loading) {
        if (loading) {
            loadingStub.setVisibility(View.VISIBLE);
        } else {
            loadingStub.setVisibility(View.GONE);
        }
    }

    /**
     * An empty page leaves the offset unchanged. A non-empty page always advances it by a full
     * PAGE_SIZE, and if the page was short the adapter count stops being a multiple of PAGE_SIZE,
     * so the scroll listener requests no more.
     */
    void appendMovies(ArrayList<ModelMovie> movies) {
        if (ListUtils.isEmpty(movies)) {
            return;
        }
        adapter.addItems(movies);
        search.offset += ModelSearch.PAGE_SIZE;
        LogUtils.info(">>> updateList: " + search.offset);
    }

    void clearMovies() {
        adapter.clearItems();
    }

    @Override
    public void onLoadMore() {
        // Stored lists are shown in full, so paging does not apply to them.
        if (listType == ListMode.FAVORITE || listType == ListMode.HISTORY) {
            return;
        }
        activity.loadMovies();
    }

    @Override
    public void onQueryChanged(final ModelSearch search) {
        this.search = search;
        // Stored lists are filtered again from their full contents each time, so loosening a
        // criterion brings hidden titles back.
        if (listType == ListMode.FAVORITE) {
            applyFilter(AppConfig.getFavorites().getMovies());
        } else if (listType == ListMode.HISTORY) {
            applyFilter(AppConfig.getWatchHistory().getMovies());
        } else {
            activity.reloadGenre();
        }
    }

    /**
     * Rebuilds the adapter with only the items that pass every active criterion. An empty name, a
     * country or genre of zero or less, and an empty or "All" year each switch that test off. The
     * name must appear case-insensitively, and the country and genre ids must appear in the item's
     * comma-separated lists. The search, and each item's name, country, genre and year, must be
     * non-null.
     */
    public void applyFilter(final List<ModelMovie> items) {
        adapter.clearItems();
        ArrayList<ModelMovie> newList = new ArrayList<>();
        for (ModelMovie item : items) {
            if (!search.name.isEmpty() && !item.name.toLowerCase().contains(search.name.toLowerCase())) {
                continue;
            }
            if (search.country > 0) {
                boolean countryFound = false;
                final String[] countries = item.country.split(",");
                for (String country : countries) {
                    // Example: search.country 12 matches an item country "3, 12,40", because each
                    // part is trimmed before it is compared with "12".
                    if (String.valueOf(search.country).equalsIgnoreCase(country.trim())) {
                        countryFound = true;
                        break;
                    }
                }
                if (!countryFound) {
                    continue;
                }
            }
            if (search.genre > 0) {
                boolean genreFound = false;
                final String[] genres = item.genre.split(",");
                for (String genre : genres) {
                    if (String.valueOf(search.genre).equalsIgnoreCase(genre.trim())) {
                        genreFound = true;
                        break;
                    }
                }
                if (!genreFound) {
                    continue;
                }
            }
            boolean found = false;
            if (!search.year.isEmpty() && !search.year.equalsIgnoreCase("All")) {
                // A search year of "2015" keeps an item year of "2015". For "1990s" the item year
                // "1994" fails the contains test, but the search contains "s", so "199" is
                // compared with "199" and the item is kept. Item years must have at least three
                // characters on that path.
                if (item.year.contains(search.year)) {
                    found = true;
                } else if (search.year.contains("s")) {
                    // a decade such as "1990s" matches on the first three digits
                    if (item.year.substring(0, 3).equalsIgnoreCase(search.year.substring(0, 3))) {
                        found = true;
                    }
                }
            } else {
                found = true;
            }
            if (found) {
                newList.add(item);
            }
        }
        adapter.setItems(newList);
    }

    /**
     * If any item is unselected, every item becomes selected; only when all are already selected
     * does every selection clear, so repeating the action toggles. An empty list stays unchanged.
     */
    public void selectAll() {
        boolean selectAll = false;
        for (ModelMovie item : adapter.getItems()) {
            if (!item.isSelected) {
                selectAll = true;
            }
        }
        for (ModelMovie item : adapter.getItems()) {
            if (selectAll) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        final List<ModelMovie> items = adapter.getItems();
        // Walking from the end means a removal never shifts the positions still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            final ModelMovie movie = items.get(i);
            if (movie.isSelected) {
                items.remove(movie);
                // Only the selected titles leave the stored list; titles a filter hides stay.
                if (listType == ListMode.HISTORY) {
                    movie.clearWatchedDate();
                    AppConfig.getWatchHistory().removeMovie(movie);
                }
                if (listType == ListMode.FAVORITE) {
                    AppConfig.getFavorites().removeMovie(movie);
                }
            }
        }
        // Selection mode ends and the normal menu returns even when nothing was selected.
        selectionMode = false;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        setSelectionMenu(false);
    }

    /**
     * Returns true only when it actually ended selection mode, so the caller can tell whether the
     * event was used.
     */
    public boolean cancelSelection() {
        if (selectionMode) {
            selectionMode = false;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            setSelectionMenu(false);
            return true;
        }
        return false;
    }

    void toggleFilter() {
        // The panel receives the current search before it shows, so it opens on the active
        // criteria.
        if (filterView.getVisibility() != View.VISIBLE) {
            filterView.setSearch(search);
            filterView.show();
        } else {
            filterView.hide();
        }
    }

    void hideFilter() {
        filterView.hide();
    }

    void toggleSort() {
        // Like toggleFilter, the sort panel starts from the current search.
        if (sortView.getVisibility() != View.VISIBLE) {
            sortView.setSearch(search);
            sortView.show();
        } else {
            sortView.hide();
        }
    }

    void hideSort() {
        sortView.hide();
    }
}
