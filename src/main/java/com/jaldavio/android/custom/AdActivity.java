/*
 * Base screen that applies the saved theme before the window is built, turns the layout's toolbar
 * into the action bar and makes its up arrow act as back. setupSearch connects a menu SearchView
 * to a SearchListener, so that submits, text changes and closing each reach the listener. The
 * navigation helpers start or finish screens, showing an interstitial first when one is due and
 * moving on only in its result callback. Reports are built as labelled plain text and mailed
 * through a chooser.
 */
package com.jaldavio.android.custom;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.custom.search.SearchListener;
import com.jaldavio.android.ui.ThemeUtils;

/**
 * Screen base with the saved theme, a toolbar, toolbar search, interstitials between screens and
 * report mails.
 */
public class AdActivity extends BaseActivity {

    /**
     * Set by setupToolbarConditional and null until that runs.
     */
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the views created
        // afterwards use it.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    public void setupToolbar(String title) {
        // Same as setupToolbarConditional with the up arrow shown.
        setupToolbarConditional(title, true);
    }

    /**
     * Uses the layout's R.id.toolbar as action bar; showBack adds the up arrow, which goes back.
     */
    public void setupToolbarConditional(String title, boolean showBack) {
        // Needs a Toolbar with id toolbar in the layout already set by setContentView.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title);
            bar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled by setDisplayHomeAsUpEnabled, and it behaves
        // the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the menu's R.id.menuFind SearchView to the listener and returns it.
     */
    public SearchView setupSearch(Menu menu, final SearchListener listener) {
        // The menu must contain R.id.menuFind with a SearchView action view; otherwise item or
        // searchView is null and the following calls throw.
        final MenuItem item = menu.findItem(R.id.menuFind);
        final SearchView searchView = (SearchView) item.getActionView();
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is dropped after a submit, and returning true tells SearchView the submit
                // was handled, so it does not start its own search intent.
                searchView.clearFocus();
                listener.onQuerySubmit(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                listener.onQueryChange(text);
                return true;
            }
        });
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // For a collapsible item this is where onSearchClosed is raised, whether it
                // collapses through the back arrow or through collapseActionView in onClose.
                listener.onSearchClosed();
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // A collapsible item reports the close through its collapse listener.
                if (item.isActionViewExpanded()) {
                    item.collapseActionView();
                    return true;
                }
                // Reached only when the item is not an expanded action view; returning false lets
                // SearchView do its default close handling.
                listener.onSearchClosed();
                return false;
            }
        });
        return searchView;
    }

    /**
     * Shows an interstitial first when one is due, then starts the intent once.
     */
    public void startActivityWithAd(final Intent intent) {
        if (isScreenAdDue()) {
            InterstitialManager.show(new InterstitialManager.Callback2() {
                // Makes a repeated result start the intent only once.
                boolean done;

                @Override
                public void onResult(boolean leftApplication) {
                    if (done) return;
                    done = true;
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
    }

    /**
     * Shows an interstitial first when one is due, then finishes.
     */
    public void finishWithAd() {
        if (isScreenAdDue()) {
            InterstitialManager.show(new InterstitialManager.Callback2() {
                @Override
                public void onResult(boolean leftApplication) {
                    // Finishes in the interstitial's result callback, whatever leftApplication
                    // says.
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private boolean isScreenAdDue() {
        // All three must be true; because of short-circuiting, getAdmob() is only called once
        // AdMob is enabled in the config and Prefs.shouldShowScreenAd has returned true.
        return AppConfig.isAdmobEnabled() && Prefs.shouldShowScreenAd() && AppConfig.getAdmob().isVisibleInter();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void finishAndOpen(Class<?> cls) {
        // The new screen is started before this one finishes, so back from it does not return
        // here.
        startActivity(new Intent(this, cls));
        finish();
    }

    public float dpToPx(int dp) {
        // Scales dp by the screen density; for example, 8 dp at density 2.0 gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void reportMovie(String name, String url, String text) {
        // The body is labelled lines, then a blank line, then the user's text, and sendReport puts
        // a version line in front of it.
        sendReport("Movie: " + name + "\nUrl: " + url + "\n\n" + text);
    }

    public void reportItem(String name, String imdb, String tmdb, String text) {
        sendReport("Name: " + name + "\nIMDb: " + imdb + "\nTMDb: " + tmdb + "\n\n" + text);
    }

    /**
     * Mails the report to AppConstants.getReportEmail(); nothing is sent without an address.
     */
    private void sendReport(String content) {
        String email = AppConstants.getReportEmail();
        // With an empty configured address the method returns silently and no chooser appears.
        if (email.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report on " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Version: 101\n" + content);
        try {
            // If no app can take the chooser intent, a long warning toast is shown instead.
            startActivity(Intent.createChooser(intent, "Choose Email App"));
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showWarningToast(this, "Please install an email application.");
        }
    }
}
