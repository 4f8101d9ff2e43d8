/*
 * Runs the home screen. onCreate builds the home content and the boom menu, starts the startup
 * data sync and loads the ads, then asks for storage permission and may offer a VPN. A system
 * search intent, at launch or through onNewIntent, opens the search result list, and so does a
 * query submitted in the action bar. MovieLoader fetches a related list and returns it through
 * showMovies to HomeController. Every resume after the first compares the stored last movie id
 * with the loaded one and may show an interstitial. Exiting takes two back presses within 1.5
 * seconds, followed by a notice.
 */
package com.jaldavio.android.activity.main;

import android.Manifest;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.LinearLayout;

import com.jaldavio.android.R;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.ads.RewardedAdManager;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.HomeDrawerActivity;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.search.SearchListener;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.startup.StartupInitializer;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.util.PermissionUtils;
import com.jaldavio.android.vpn.HomeActivity;
import com.google.android.gms.ads.AdView;

import de.blinkt.openvpn.core.e;
import de.blinkt.openvpn.core.r;

import java.util.ArrayList;

public class MainActivity extends HomeDrawerActivity {
    protected LinearLayout bannerContainer;
    private HomeController homeController;
    private AdView adView;
    /**
     * Set from the bound service's binder in vpnConnection and reset to null on disconnect.
     */
    private e vpnService;
    private MovieLoader movieLoader;
    /**
     * exitPending is set by the first back press and cleared 1500 ms later; resumed stays false
     * until the first onResume has run.
     */
    private boolean exitPending = false, resumed = false;
    /**
     * Starts at the stored id in initHome, so only a change made after launch triggers a refresh
     * in onResume.
     */
    private int loadedMovieId = 0;
    private SearchView searchView;

    /* Receive on new intent which happen when user search from system.
     * */
    @Override
    protected void onNewIntent(final Intent intent) {
        // setIntent is not called, so getIntent() keeps returning the launch intent.
        handleSearchIntent(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentMenuId = R.id.menu_dashboard;
        super.setContentView(R.layout.activity_main);
        setActionBarTitle(getString(R.string.menu_home));

        initHome();
        // searchView is only set once onCreateOptionsMenu has run, hence the null check in
        // handleSearchIntent.
        handleSearchIntent(getIntent());
    }

    /* Check search intent sent by system search and open the search results.
     * */
    private void handleSearchIntent(final Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (searchView != null) {
                searchView.setQuery(query, true);
            }
            Intent i = MovieListActivity.createSearchIntent(activity, query);
            startActivity(i);
        }
    }

    private void initHome() {
        movieLoader = new MovieLoader(this);
        loadedMovieId = Prefs.getLastMovieId();
        initDataSync();
        initContent();
        initAds();
        checkStoragePermission();
        offerVpn();
    }

    // Offers the VPN when the server recommends it and none is active.
    private void offerVpn() {
        if (AppConfig.getServerInfo().control.vpnEnabled && AppConfig.getServerInfo().control.vpnRecommend) {
            if (r.a()) {
                return;
            }
            if (Prefs.isAlwaysUseVpn()) {
                HomeActivity.start(this, true);
            } else {
                DialogHelper.showFastVpnPrompt(this, new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        HomeActivity.start(MainActivity.this, Prefs.isAlwaysUseVpn());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    private void initAds() {
        Prefs.setReserved(false);
        // Without a banner container, none of the banner, interstitial or rewarded ads are loaded.
        if (AdHelper.findBannerContainer(this) == null) {
            return;
        }
        adView = AdHelper.createAdmobBanner(this, 1);
        InterstitialManager.load(this);
        RewardedAdManager.load(this);
    }

    private final ServiceConnection vpnConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            vpnService = e.a_2.a(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);
        // The first onResume follows onCreate, which has just built the content, so only later
        // resumes check the movie id and may show an interstitial.
        if (!resumed) {
            resumed = true;
            return;
        }
        final int lastId = Prefs.getLastMovieId();
        // A stored id of 0 never refreshes. Example: loaded 10, stored 15 records 15 and calls
        // refresh(15); a later resume with 15 still stored does nothing.
        if (lastId != 0 && lastId != loadedMovieId) {
            loadedMovieId = lastId;
            movieLoader.refresh(loadedMovieId);
        }
        if (Prefs.shouldShowScreenAd() && AppConfig.getAdmob().isVisibleInter()) {
            InterstitialManager.show(null);
        }
    }

    @Override
    protected void onPause() {
        // The banner pauses before super.onPause, just as it resumes after super.onResume.
        AdHelper.pauseBanner(adView);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_find, menu);
        // Query changes and closing are ignored; only a submitted query opens the search result
        // list.
        searchView = setupSearch(menu, new SearchListener() {
            @Override
            public void onQueryChange(final String query) {
            }

            @Override
            public void onQuerySubmit(final String query) {
                Intent i = MovieListActivity.createSearchIntent(activity, query);
                startActivity(i);
            }

            @Override
            public void onSearchClosed() {
            }
        });
        return true;

    }

    @Override
    public void onBackPressed() {
        // A second press inside the window shows the notice: cancelling it finishes the activity,
        // and confirming leaves it open.
        if (exitPending) {
            DialogHelper.showNotice(activity, -1, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            exitPending = true;
            showToast(getString(R.string.click_back_again));
            // The flag clears 1500 ms after the first press, which sets the length of the
            // double-press window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial only shows a toast; the screen keeps running without the permission.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            if (!PermissionUtils.verifyPermissions(grantResults)) {
                showToast("Storage permission is not granted.");
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initContent() {
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        homeController = new HomeController(this);
        homeController.init();
        new MainBoomMenu(this).setupButtons();
    }

    private void initDataSync() {
        new StartupInitializer(this).start();
    }

    private void checkStoragePermission() {
        // The dialog appears if either read or write permission is missing, and confirming
        // requests both together.
        if (!PermissionUtils.hasReadStoragePermission(this) || !PermissionUtils.hasWriteStoragePermission(this)) {
            DialogHelper.showConfirmDialog(this, "Permission", -1, "App needs storage permission to use Download, Watchlist and History features.", "Allow", "Cancel", new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.PERMISSION_REQUEST_CODE);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Called by MovieLoader on a successful response.
     */
    public void showMovies(final ArrayList<ModelMovie> movies) {
        homeController.updateMovies(movies);
    }
}
