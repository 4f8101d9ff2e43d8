/*
 * Shows a searchable grid of people, loading pages through a PeopleLoader into a
 * PeopleListController. The category passed to createIntent is stored statically and serves as
 * both the toolbar title and the first query. Search intents, submitted or changed text, and
 * closing search each clear the list, rewind the offset and reload with the new query. A banner ad
 * is created in onCreate and paused and resumed along with the activity.
 */
package com.jaldavio.android.activity.people;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.search.SearchListener;
import com.google.android.gms.ads.AdView;

/**
 * A searchable list of people.
 */
public class PeopleListActivity extends AdActivity {
    /**
     * Static, so the value set by createIntent is read by whichever instance is created next. It
     * falls back to People when empty.
     */
    private static String category = "People";
    /**
     * Initial query for the loader. It stays null if createIntent was never called, and
     * PeopleLoader finishes the activity when it sees a null query.
     */
    private static String lastCategory;
    private PeopleListController peopleSection;
    private PeopleLoader peopleLoader;
    private AdView adView;
    private SearchView searchView;

    public static Intent createIntent(Context context, String category) {
        PeopleListActivity.category = category;
        lastCategory = category;
        return new Intent(context, PeopleListActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        if (TextUtils.isEmpty(category)) category = "People";

        setupToolbar(category);
        setupPeopleSection();

        adView = AdHelper.createAdmobBanner(this, 2);

        // A launching search intent replaces the default load, so the list is not loaded twice.
        if (!handleSearchIntent(getIntent())) {
            loadPeople();
        }
    }

    private boolean handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // searchView is null until the options menu is built, so an early search only skips
            // setting the text.
            if (searchView != null) {
                searchView.setQuery(query, true);
            }
            // The list is cleared and the offset rewound before the new query loads; otherwise new
            // results would append after the old ones at a stale offset.
            resetList();
            peopleLoader.offset = 0;
            peopleLoader.setQuery(query);
            loadPeople();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_find, menu);
        searchView = setupSearch(menu, new SearchListener() {
            @Override
            public void onQuerySubmit(String query) {
                resetList();
                peopleLoader.offset = 0;
                peopleLoader.setQuery(query);
                loadPeople();
            }

            @Override
            public void onQueryChange(String query) {
                // Runs on every text change, so each keystroke restarts from offset 0. A request
                // already in flight makes load return early, and its reply then reloads with the
                // newest query.
                resetList();
                peopleLoader.offset = 0;
                peopleLoader.setQuery(query);
                loadPeople();
            }

            @Override
            public void onSearchClosed() {
                //Reset the list.
                resetList();
                //Set new query to load all people
                peopleLoader.offset = 0;
                // An empty query asks for all people instead of the starting category.
                peopleLoader.setQuery("");
                loadPeople();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void setupPeopleSection() {
        // Must run after setContentView, because the controller looks up its views when it is
        // constructed.
        peopleSection = new PeopleListController(this);
        peopleLoader = new PeopleLoader(this)
                .setSection(peopleSection)
                .setQuery(lastCategory);
    }

    void loadPeople() {
        peopleLoader.load();
    }

    void resetList() {
        peopleSection.clear();
    }
}
