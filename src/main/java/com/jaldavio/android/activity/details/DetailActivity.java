/*
 * Shows one movie's details and turns the user's choices into playback, casting, downloads,
 * trailers, sharing, reports and watchlist changes. The movie comes from the static nextMovie
 * handoff or from saved state, and layoutMode picks the layout, the menu and which view binder
 * MovieDetailLoader reports to. Play and download requests go through VideoLoader, and
 * onVideosLoaded routes its result by playMode to a player, a web page, a cast device or a
 * download, trying the URLs in urlList in turn when a source yields nothing. In-app trailers go
 * through the YouTube stream fetcher instead and arrive in onStreamsReady. Cast listeners are
 * attached in onResume and removed in onPause, and the resumed flag keeps players from starting
 * while the screen is paused.
 */
package com.jaldavio.android.activity.details;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.gallery.GalleryActivity;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.activity.offline.WebViewVersions;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.activity.util.MovieCache;
import com.jaldavio.android.activity.web.WebActivity;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.ads.RewardedAdManager;
import com.jaldavio.android.adapter.PlaySourceAdapter;
import com.jaldavio.android.adapter.TrailerAdapter;
import com.jaldavio.android.cast.CastUtils;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.custom.search.SearchListener;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelTrailer;
import com.jaldavio.android.model.ModelWebPlayDomain;
import com.jaldavio.android.model.VideoModel;
import com.jaldavio.android.model.YtFragmentedVideo;
import com.jaldavio.android.util.BrowserHelper;
import com.jaldavio.android.util.CommonUtils;
import com.jaldavio.android.util.DateFormatter;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.util.FileUtils;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.LogUtils;
import com.jaldavio.android.util.PermissionUtils;
import com.jaldavio.android.util.StorageUtils;
import com.jaldavio.android.video.VideoFetcher;
import com.jaldavio.android.video.VideoLoader;
import com.jaldavio.android.video.YtVideoFetcher;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Movie detail activity class
 * Displays details of selected movie
 */
public class DetailActivity extends AdActivity implements VideoLoader.LoadListener, VideoFetcher.Callback {

    /**
     * createIntent sets it and the intent carries no extras; each instance copies it in onCreate,
     * so a later createIntent leaves the movie of an instance still open as it is.
     */
    private static ModelMovie nextMovie;
    /**
     * The movie on screen. It is null only when neither saved state nor nextMovie supplied one,
     * and then loadMovieData finishes the activity; most methods read it without a null check.
     */
    ModelMovie movie;
    /**
     * 0 selects the new layout, the new menu, DetailViewBinder2 and the credits load; any other
     * value selects the older layout and DetailViewBinder. It is static and read again in
     * onCreate, initPresenters, loadMovieData and onCreateOptionsMenu, so changing it while an
     * instance is open mixes the two sets.
     */
    public static int layoutMode;

    /**
     * Set only once the options menu is built; until then handleSearchIntent skips mirroring the
     * query into it.
     */
    private SearchView searchView;
    private AdView adView;

    /**
     * initPresenters creates exactly one of the two binders, so every view update calls both
     * behind null checks.
     */
    private DetailViewBinder detailViewBinder = null;
    private DetailViewBinder2 detailViewBinder2 = null;

    private MovieDetailLoader detailPresenter;
    private VideoLoader urlLoader;
    /**
     * True from onResume until onPause. The video callbacks check it and drop a result rather than
     * start a player from a paused screen.
     */
    private boolean resumed = true;
    /**
     * 0 plays a movie source, 1 downloads it and 2 plays a trailer. Each request sets it before
     * its load starts, and onVideosLoaded and its failure toast branch on it.
     */
    private int playMode = 0; //play
    /**
     * 0 means watchlist and 1 means download. It survives the permission dialog so
     * onRequestPermissionsResult knows which request the grant follows.
     */
    private int pendingAction = 0; //watch list
    /**
     * Title handed to the player. The download path leaves it unchanged, and onVideosLoaded falls
     * back to movie.name when it is empty.
     */
    private String playTitle = "";
    /**
     * Fallback sources for the current request, tried in order by playNextUrl; urlIndex is the
     * next entry to try.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private int urlIndex = 0;
    private VideoFetcher youtubeFetcher;
    /**
     * Rebuilt for each request and hidden on a result or an error. Its Close button cancels both
     * loaders.
     */
    private MaterialDialog loadingDialog;

    //chromecast
    private MenuItem mediaRouteItem;
    private IntroductoryOverlay introOverlay;
    private CastContext castContext;
    private CastStateListener castStateListener;
    private SessionManagerListener<CastSession> sessionListener;
    /**
     * Kept current by the session listener; the playback callbacks ask the session manager
     * directly instead of reading this field.
     */
    private CastSession castSession;

    public static Intent createIntent(final Context context, ModelMovie item) {
        Intent intent = new Intent(context, DetailActivity.class);
        nextMovie = item;
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only search intents are handled here; a new intent never replaces the movie already
        // shown.
        handleSearchIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the movie without nextMovie, which may by then refer to another
        // movie.
        outState.putSerializable("movie", movie);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen that Android re-creates takes its title back from the saved state.
        movie = savedInstanceState != null ? (ModelMovie) savedInstanceState.getSerializable("movie") : nextMovie;

        // The layout must be set before initPresenters, because the binders bind their views from
        // it.
        if (layoutMode == 0) {
            setContentView(R.layout.activity_movie_detail_new);
        } else {
            setContentView(R.layout.activity_movie_detail);
        }
        setupToolbar(getString(R.string.title_video_details));
        // initPresenters has to run before loadMovieData, which uses detailPresenter and the
        // binders it creates.
        initPresenters();
        adView = AdHelper.createAdmobBanner(this, 3);
        loadMovieData();

        //observe cast media
        try {
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    // Any state other than no devices available means a device can be chosen, so
                    // the cast introduction overlay is offered.
                    if (newState != CastState.NO_DEVICES_AVAILABLE) {
                        showCastOverlay();
                    }
                }
            };

            createSessionListener();

            castContext = CastContext.getSharedInstance(this);
            // Picks up a session that was already connected before this screen opened.
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A search intent that launched this activity is handled just as one delivered later
        // through onNewIntent.
        handleSearchIntent(getIntent());
    }

    private void handleSearchIntent(Intent intent) {
        // Only ACTION_SEARCH intents are handled: the query is mirrored into the search view when
        // it exists and the search results list opens. Other actions are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (searchView != null)
                searchView.setQuery(query, true);
            startActivity(MovieListActivity.createSearchIntent(activity, query));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu follows layoutMode so its items match the layout chosen in onCreate.
        if (layoutMode == 0) {
            getMenuInflater().inflate(R.menu.menu_details_new, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_details, menu);
        }

        // Submitting a query opens the search results list; query changes and closing the search
        // are ignored.
        searchView = setupSearch(menu, new SearchListener() {
            @Override
            public void onQueryChange(String string) {

            }

            @Override
            public void onQuerySubmit(String query) {
                Intent intent = MovieListActivity.createSearchIntent(activity, query);
                startActivity(intent);
            }

            @Override
            public void onSearchClosed() {

            }
        });

        // If setting up the cast button throws, mediaRouteItem stays null and showCastOverlay then
        // does nothing.
        try {
            //sets chromecast button
            mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                    menu,
                    R.id.media_route_menu_item);
            showCastOverlay();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == R.id.menu_share) {
            shareMovie();
            return true;
        } else if (i == R.id.menu_player) {
            // Lets the user choose which player to use.
            DialogHelper.showPlayerChooser(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    //chromecast
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent ev) {
        // The cast framework gets the first chance to consume volume keys; when it does not
        // consume the event, or castContext is null, normal dispatch handles it.
        try {
            if (castContext != null) {
                return castContext.onDispatchVolumeKeyEventBeforeJellyBean(ev)
                        || super.dispatchKeyEvent(ev);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);
        //chromecast
        try {
            // Listeners are added on every resume and removed on every pause, so cast callbacks
            // reach this screen only while it is in the foreground.
            if (castContext != null) {
                castContext.addCastStateListener(castStateListener);
                castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
                // Fills the session only when none is tracked yet, so a session the listener
                // already recorded is kept.
                if (castSession == null) {
                    castSession = castContext.getSessionManager().getCurrentCastSession();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        resumed = true;

        // Runs only when MovieCache reports its stamp expired; onVideosLoaded stamps it when a
        // player starts. With no previous id stored (0) it only stores the current id. Otherwise,
        // for a stored id 12 and a current id 40, it calls loadPlayed(12, 40) and then stores 40.
        if (MovieCache.isCacheExpired()) {
            int pid = Prefs.getLastMovieId();
            if (pid == 0) {
                LogUtils.infoWithTag(">>>>>", "onResume: DetailActivity: " + pid + ", " + movie.id);
                Prefs.setLastMovieId(movie.id);
                return;
            }
            detailPresenter.loadPlayed(pid, movie.id);
            LogUtils.infoWithTag(">>>>>", "onResume: DetailActivity: " + pid + ", " + movie.id);
            Prefs.setLastMovieId(movie.id);
        }
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        resumed = false;
        //chromecast
        try {
            if (castContext != null) {
                // Removing here mirrors the registration in onResume, so no listener is left
                // behind when the screen leaves the foreground.
                castContext.removeCastStateListener(castStateListener);
                castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels any link load or trailer fetch still in progress when the screen is destroyed.
        if (urlLoader != null) {
            urlLoader.cancelLoad();
        }
        if (youtubeFetcher != null) {
            youtubeFetcher.cancel();
        }

        super.onDestroy();
    }


    private void initPresenters() {
        // The loader reports back to whichever binder the layout uses: setDataCallback for
        // DetailViewBinder2, setDetailView for DetailViewBinder.
        detailPresenter = new MovieDetailLoader(this);
        if (layoutMode == 0) {
            detailViewBinder2 = new DetailViewBinder2(this).bindViews().setMovie(movie);
            detailPresenter.setDataCallback(detailViewBinder2);
        } else {
            detailViewBinder = new DetailViewBinder(this).bindViews().setMovie(movie);
            detailPresenter.setDetailView(detailViewBinder);
        }
        // Both loaders report to this activity, through onVideosLoaded and through onStreamsReady
        // or onError.
        urlLoader = new VideoLoader(this);
        youtubeFetcher = new YtVideoFetcher(this);
        youtubeFetcher.setCallback(this);
    }

    private void loadMovieData() {
        // With no movie there is nothing to show, so the screen closes. The binders were already
        // given the null movie by initPresenters.
        if (movie == null) {
            finish();
            return;
        }
        if (detailViewBinder != null) {
            detailViewBinder.populate();
        }
        if (detailViewBinder2 != null) {
            detailViewBinder2.populate();
        }
        // Related titles are always requested. Credits are requested only for the new layout, and
        // only when the movie has none yet and has a non-empty tmdbId.
        detailPresenter.loadRelated(movie.id);

        if (layoutMode == 0) {
            if (movie.credits.isEmpty()) {
                if (!TextUtils.isEmpty(movie.tmdbId)) {
                    detailPresenter.loadCredits(movie.tmdbId);
                }
            }
        }
    }

    void placeholder() {
    }

    void playMovie() {
        // The notice's confirm action does nothing; all playback starts from onCancel.
        DialogHelper.showNotice(activity, -1, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

                // Three routes: outside publishing mode with Prefs.isGoogle set, a YouTube search
                // for the movie; in publishing mode, a direct load of the first URL; otherwise,
                // the list of sites to choose from.
                if (!AppConfig.isPublishing() && Prefs.isGoogle()) {
                    openInYouTubeSearch(DetailActivity.this);
                } else {
                    if (AppConfig.isPublishing()) {
                        playMode = 0;
                        playTitle = movie.name;
                        // This route loads without showing the loading dialog, and its result
                        // still goes through onVideosLoaded with playMode 0.
                        urlLoader.loadVideos(movie.getFirstUrl());
                    } else {
                        SiteListDialog.showMovieSites(activity, movie, new PlaySourceAdapter.OnPlaySourceClickListener() {
                            @Override
                            public void onPlay(String url) {
                                if (CommonUtils.isNetworkConnected(activity)) {
                                    // A URL without a web play domain is resolved by VideoLoader.
                                    // A domain marked isGoogleWebViewPlay needs the device to pass
                                    // WebViewVersions.isGoogleWebViewOnly. Any other domain opens
                                    // directly in WebActivity and is recorded as watched right
                                    // away.
                                    ModelWebPlayDomain domain = AppConfig.getServerInfo().getWebPlayDomain(url);
                                    if (domain == null) {
                                        try {
                                            // Creating or showing the dialog may fail without
                                            // stopping the load that follows.
                                            loadingDialog = createLoadingDialog();
                                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                                loadingDialog.show();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        playMode = 0;
                                        playTitle = movie.name;
                                        // Resets the fallback list for this request: every entry
                                        // from movie.getUrlsExcept(url) may be tried in turn if
                                        // the chosen URL yields no videos.
                                        urlIndex = 0;
                                        urlList = movie.getUrlsExcept(url);
                                        urlLoader.loadVideos(url);
                                    } else if (domain.isGoogleWebViewPlay && !WebViewVersions.isGoogleWebViewOnly(activity)) {
                                        showToast("Your device doesn't support to play this URL.");
                                    } else {
                                        recordWatch();
                                        Intent intent = WebActivity.createIntent(DetailActivity.this, movie.name, url);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtils.showWarningToast(activity, "Sorry, no internet connection");
                                }
                            }

                            @Override
                            public void onBrowser(String url) {
                                BrowserHelper.openUrl(activity, url);
                            }

                            @Override
                            public void onDownload(String url) {
                                // Downloads need both read and write storage permission. Without
                                // them, pendingAction becomes 1 and the permission dialog opens;
                                // after a grant the user must tap download again.
                                if (PermissionUtils.hasReadStoragePermission(DetailActivity.this)
                                        && PermissionUtils.hasWriteStoragePermission(DetailActivity.this)) {
                                    if (CommonUtils.isNetworkConnected(activity)) {
                                        try {
                                            loadingDialog = createLoadingDialog();
                                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                                loadingDialog.show();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // playTitle is not set for downloads, since onVideosLoaded
                                        // only uses the title when playing.
                                        playMode = 1;
                                        urlIndex = 0;
                                        urlList = movie.getUrlsExcept(url);
                                        urlLoader.loadVideos(url);
                                    } else {
                                        ToastUtils.showWarningToast(activity, "Sorry, no internet connection");
                                    }
                                } else {
                                    pendingAction = 1;
                                    showPermissionDialog(pendingAction);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    void playTrailer() {
        TrailerListDialog.showMovieTrailers(activity, movie, new TrailerAdapter.OnTrailerClickListener() {
            @Override
            public void onPlay(final ModelTrailer trailer) {
                // The trailer opens outside the app in publishing mode, when Prefs.isGoogle is
                // set, or when the server control disables embedded play; otherwise its streams
                // are fetched for the in-app player.
                if (AppConfig.isPublishing() || Prefs.isGoogle() || !AppConfig.getServerInfo().control.embedPlay) {
                    if (AppConfig.isAdmobEnabled()) {
                        // An interstitial is shown only when the preference allows a screen ad and
                        // the interstitial is visible. The trailer opens in the callback whether
                        // or not the ad was shown.
                        if (Prefs.shouldShowScreenAd() && AppConfig.getAdmob().isVisibleInter()) {
                            InterstitialManager.show(new InterstitialManager.Callback2() {
                                @Override
                                public void onResult(boolean shown) {
                                    openYouTubeVideo(MyApp.getContext(), trailer.youtubeId);
                                }
                            });
                        } else {
                            openYouTubeVideo(MyApp.getContext(), trailer.youtubeId);
                        }
                    } else {
                        openYouTubeVideo(MyApp.getContext(), trailer.youtubeId);
                    }
                } else {
                    if (CommonUtils.isNetworkConnected(activity)) {
                        try {
                            loadingDialog = createLoadingDialog();
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        playMode = 2;
                        playTitle = trailer.name;
                        // The result arrives in onStreamsReady, or in onError on failure.
                        youtubeFetcher.fetch(trailer.getUrl());
                    } else {
                        ToastUtils.showWarningToast(activity, "Sorry, no internet connection");
                    }
                }
            }

            @Override
            public void onBrowser(final ModelTrailer trailer) {
                //watch in youtube
                if (AppConfig.isAdmobEnabled()) {
                    if (Prefs.shouldShowScreenAd() && AppConfig.getAdmob().isVisibleInter()) {
                        InterstitialManager.show(new InterstitialManager.Callback2() {
                            @Override
                            public void onResult(boolean shown) {
                                openYouTubeVideo(MyApp.getContext(), trailer.youtubeId);
                            }
                        });
                    } else {
                        openYouTubeVideo(MyApp.getContext(), trailer.youtubeId);
                    }
                } else {
                    openYouTubeVideo(MyApp.getContext(), trailer.youtubeId);
                }
            }
        });
    }

    void openGallery(String... images) {
        // A null or empty image list does nothing; otherwise the gallery opens at the first image,
        // launched through startActivityWithAd.
        if (images != null && images.length != 0) {
            ArrayList<String> urls = new ArrayList<>();
            urls.addAll(Arrays.asList(images));
            Intent intent = GalleryActivity.createIntent(this, movie.name, urls, 0);
            startActivityWithAd(intent);
        }

    }

    /**
     * Toggles the watchlist. After the permission is granted,
     * onRequestPermissionsResult performs the toggle because pendingAction is 0.
     */
    void onWatchlistClick() {
        if (PermissionUtils.hasReadStoragePermission(DetailActivity.this)
                && PermissionUtils.hasWriteStoragePermission(DetailActivity.this)) {
            toggleWatchlist();
        } else {
            // Remembers that the permission request is for the watchlist, so a grant toggles it
            // straight away.
            pendingAction = 0;
            showPermissionDialog(pendingAction);
        }
    }

    void shareMovie() {
        // Shares plain text with the app name as subject, followed by the store page address, the
        // movie title and the story.
        BrowserHelper.shareText(activity, getString(R.string.app_name), "App URL: " +
                "https://play.google.com/store/apps/details?id=com.jaldavio.android" +
                "\nMovie title: " + movie.name +
                "\nStory: " + movie.story);
    }

    void reportIssue() {
        new MaterialDialog.Builder(this).title("Report").content("Please describe the issue here for \"" + movie.name + "\"").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .input("Report content", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty input sends nothing; otherwise the text goes to reportMovie
                        // together with the movie's name and url.
                        if (!TextUtils.isEmpty(input)) {
                            reportMovie(movie.name, movie.url, String.valueOf(input));
                        }
                    }
                }).show();
    }

    private void toggleWatchlist() {
        // Flips favorites membership: a movie already in favorites is removed, any other is added,
        // and the binder then refreshes its watchlist state.
        if (AppConfig.getFavorites().containsMovie(movie)) {
            AppConfig.getFavorites().removeMovie(movie);
        } else {
            AppConfig.getFavorites().addMovie(movie);
        }
        if (detailViewBinder != null) {
            detailViewBinder.updateWatchList();
        }
        if (detailViewBinder2 != null) {
            detailViewBinder2.updateWatchlist();
        }
    }

    private void recordWatch() {
        // Adds the movie to the watch history and stores today's display date under the movie's
        // key, then refreshes the watched state on the binder in use.
        AppConfig.getWatchHistory().addMovie(movie);
        Prefs.setWatchedDate(movie.getKey(), DateFormatter.currentDisplayDate());
        if (detailViewBinder != null) {
            detailViewBinder.updateWatched();
        }
        if (detailViewBinder2 != null) {
            detailViewBinder2.updateWatched();
        }
    }

    MaterialDialog createLoadingDialog() {
        // Back and outside taps cannot dismiss it. Only Close does, and Close cancels both the
        // link loader and the trailer fetcher. A new dialog is built on each call and replaces the
        // previous reference.
        return new MaterialDialog.Builder(this).title("Loading")
                .content("Loading video ...")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .negativeText("Close")
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (urlLoader != null) {
                            urlLoader.cancelLoad();
                        }
                        if (youtubeFetcher != null) {
                            youtubeFetcher.cancel();
                        }
                    }
                }).build();

    }

    private boolean playNextUrl() {
        // Returns false once the list is empty or used up. With urlList [X, Y] and urlIndex 0, the
        // first failure loads X and sets the index to 1, the second loads Y and sets it to 2, and
        // the third returns false so the failure is shown.
        if (urlList.isEmpty()) return false;
        if (urlIndex >= urlList.size()) return false;

        String url = urlList.get(urlIndex);
        urlLoader.loadVideos(url);
        urlIndex++;

        return true;
    }
    /**
     * Partial results are ignored; only the final list in onVideosLoaded is acted on.
     */
    @Override
    public void onProgress(ArrayList<VideoModel> videos, int progress, int total) {
    }


    @Override
    public void onVideosLoaded(final ArrayList<VideoModel> videos) {
        // An empty result first tries the next fallback URL and keeps the loading dialog open.
        // Only when none remains is the dialog hidden and a failure toast shown.
        if (ListUtils.isEmpty(videos)) {
            if (!playNextUrl()) {
                if (loadingDialog != null) {
                    loadingDialog.hide();
                }
                // Play and trailer modes report that playing failed; download mode reports that
                // downloading failed.
                if (playMode == 0 || playMode == 2) {
                    showToast("Can't play this URL.");
                } else {
                    showToast("Can't download from this URL.");
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
            if (TextUtils.isEmpty(playTitle)) {
                playTitle = movie.name;
            }
            // With a connected cast session the first video is cast; otherwise, if the screen is
            // resumed, the cache time is stamped and the first video's play type picks the target.
            if (playMode == 0) {
                CastSession session = null;
                try {
                    if (castContext != null) {
                        session = castContext.getSessionManager().getCurrentCastSession();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (session != null && session.isConnected()) {
                    // runOnUiThread runs the cast call on the main thread, or at once if this
                    // callback is already there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoModel videoModel = videos.get(0);
                            CastUtils.play(DetailActivity.this, buildMediaInfo(videoModel.getValue(), videoModel.getHeaderMap()));
                        }
                    });
                } else {
                    // When the screen is paused the result is dropped. The dialog is already
                    // hidden and nothing is recorded.
                    if (resumed) {
                        MovieCache.stampNow();
                        VideoModel selectedVideo = videos.get(0);
                        // Only the first video's play type decides. 0 opens the native player with
                        // the whole list; 1 opens a web page with that video's headers; 2 does the
                        // same only when the WebView check passes and otherwise does nothing; -1
                        // and unknown types show the unsupported toast.
                        switch (selectedVideo.getPlayType()) {
                            case 0:
                                recordWatch();
                                startActivity(JiaoZiPlayerActivity.createIntent(activity, null, playTitle, videos));
                                break;
                            case 1:
                                recordWatch();
                                startActivity(WebActivity.createIntentWithHeaders(this, playTitle, selectedVideo.getValue(), selectedVideo.getHeaderMap()));
                                break;
                            case 2:
                                if (WebViewVersions.isGoogleWebViewOnly(activity)) {
                                    recordWatch();
                                    startActivity(WebActivity.createIntentWithHeaders(this, playTitle, selectedVideo.getValue(), selectedVideo.getHeaderMap()));
                                }
                                break;
                            case -1:
                            default:
                                showToast("Your device doesn't support to play this URL.");
                                break;

                        }
                    }
                }
            } else if (playMode == 1) {
                // Only the first video is downloaded, and only after the ad gate in
                // downloadWithAds.
                if (videos.size() > 0) {
                    VideoModel model = videos.get(0);
                    downloadWithAds(model.getValue(), model.getHeaderMap());
                }
            } else if (playMode == 2) {
                // Trailer mode casts the first video when a session is connected; otherwise, while
                // resumed, it records the watch and opens the native player with the whole list.
                CastSession session = null;
                try {
                    if (castContext != null) {
                        session = castContext.getSessionManager().getCurrentCastSession();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (session != null && session.isConnected()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoModel videoModel = videos.get(0);
                            CastUtils.play(DetailActivity.this, buildMediaInfo(videoModel.getValue(), videoModel.getHeaderMap()));
                        }
                    });
                } else {
                    if (resumed) {
                        recordWatch();
                        startActivity(JiaoZiPlayerActivity.createIntent(activity, null, playTitle, videos));
                    }
                }

            }

        }
    }


    @Override
    public void onError() {
        // The error is shown and the dialog hidden; no fallback URL is tried from here.
        ToastUtils.showWarningToast(activity, "Video was removed or not supported in your country.");
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onStreamsReady(final String title, final List<YtFragmentedVideo> streams) {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }

        ArrayList<VideoModel> videos = new ArrayList<>();
        for (YtFragmentedVideo video : streams) {
            // Streams with height -1 are skipped. A 1080 stream at 60 fps is labelled "1080p60",
            // and at any other frame rate "1080p".
            if (video.getHeight() == -1) continue;
            String quality = video.getVideoFile().getFormat().getFps() == 60 ? video.getHeight() + "p60" : video.getHeight() + "p";
            String value = video.getVideoFile().getUrl();
            VideoModel videoModel = new VideoModel(quality, value);
            videos.add(videoModel);
        }
        // If every stream was skipped, the toast reports the URL cannot be played.
        if (videos.size() > 0) {
            CastSession session = null;
            try {
                if (castContext != null) {
                    session = castContext.getSessionManager().getCurrentCastSession();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (session != null && session.isConnected()) {
                final VideoModel videoModel = videos.get(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CastUtils.play(DetailActivity.this, buildMediaInfo(videoModel.getValue(), videoModel.getHeaderMap()));
                    }
                });
            } else {
                if (resumed) {
                    // Trailers played here are not recorded as watched.
                    startActivity(JiaoZiPlayerActivity.createIntent(activity, null, playTitle, videos));
                }
            }
        } else {
            showToast("Can't play this URL.");
        }
    }

    /**
     * Searches for this screen's movie. With name "Up" and year "2009" the query is "Up (2009)".
     * NEW_TASK is set because the context may not be an activity.
     */
    public void openInYouTubeSearch(Context context) {
        String q = movie.name;
        if (!TextUtils.isEmpty(movie.year)) {
            q = q + " (" + movie.year + ")";
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra("query", q);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Turns spaces into "+" and collapses runs of "+". The loop repeats because one pass
            // can leave doubles: "A   B" becomes "A+++B", then "A++B" after one collapse, and
            // "A+B" on the next pass. Uri.encode then keeps "+" as a separator.
            while (q.contains(" ") || q.contains("++")) {
                q = q.replace(" ", "+").replace("++", "+");
            }
            BrowserHelper.openUrl(context, String.format("https://www.youtube.com/results?search_query=%s", Uri.encode(q, "+")));
        }
    }

    public static void openYouTubeVideo(Context context, String videoId) {
        // Tries the YouTube app through the vnd.youtube scheme first. Falls back to the watch page
        // if starting it throws. NEW_TASK is set because callers pass the application context.
        Intent ytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(ytIntent);
        } catch (Exception ex) {
            context.startActivity(webIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made by showPermissionDialog is handled here. A watchlist grant
        // toggles the watchlist at once; a download grant only asks the user to tap download
        // again.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingAction == 0) {
                    toggleWatchlist();
                } else {
                    showToast("Permission is granted. Please click download button to continue.");
                }
            } else {
                showToast("Storage permission is not granted.");
            }
        }
    }

    private void showPermissionDialog(int action) {
        // The dialog appears only when at least one storage permission is missing. Confirming
        // requests both permissions in one request, and cancelling does nothing.
        if (!PermissionUtils.hasReadStoragePermission(DetailActivity.this)
                || !PermissionUtils.hasWriteStoragePermission(DetailActivity.this)) {
            String message = action == 0 ? "App needs storage permission to add watchlist." : "App needs storage permission to download.";
            DialogHelper.showConfirmDialog(DetailActivity.this, "Permission", -1, message, "Allow", "Cancel", new DialogHelper.DialogCallback() {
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

    private void downloadWithAds(final String url, final HashMap<String, String> headerMap) {
        // With a rewarded ad, the download starts only if the ad was shown, and otherwise the user
        // is told to watch it. With an interstitial, the download starts after the ad whether or
        // not it was shown. With ads off, the download starts at once.
        if (AppConfig.isAdmobEnabled()) {
            if (AppConfig.getAdmob().isVisibleReward()) {
                RewardedAdManager.show(new RewardedAdManager.RewardCallback() {
                    @Override
                    public void onResult(boolean shown) {
                        if (shown) {
                            startDownload(url, headerMap);
                        } else {
                            showToast("Please watch ads to download!");
                        }
                    }
                });
            } else {
                if (AppConfig.getAdmob().isVisibleInter()) {
                    InterstitialManager.show(new InterstitialManager.Callback2() {
                        @Override
                        public void onResult(boolean shown) {
                            startDownload(url, headerMap);
                        }
                    });
                } else {
                    startDownload(url, headerMap);
                }
            }
        } else {
            startDownload(url, headerMap);
        }
    }

    private void startDownload(String url, HashMap<String, String> headerMap) {
        // The file name is the movie name with each of | ? * < " : > + [ ] / ' replaced by "_", so
        // "Alien: Covenant" becomes "Alien_ Covenant" before the extension. The request headers
        // travel with the URL.
        FileUtils.download(this, url, headerMap, StorageUtils.getOrCreateAppDir("Android/AMOV101/.Downloads"), movie.name.replaceAll("[|?*<\":>+\\[\\]/']", "_") + ".mpp");
    }

    private void showCastOverlay() {
        try {
            // Any earlier overlay is removed first so two are never shown at once.
            if (introOverlay != null) {
                introOverlay.remove();
            }
            if ((mediaRouteItem != null) && mediaRouteItem.isVisible()) {
                // The build is posted to run after the current message, and only when the cast
                // menu item exists and is visible. setSingleTime lets the framework show the
                // overlay once, and dismissal clears the field.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            introOverlay = new IntroductoryOverlay.Builder(DetailActivity.this, mediaRouteItem)
                                    .setTitleText("Introducing Cast")
                                    .setSingleTime()
                                    .setOnOverlayDismissedListener(
                                            new IntroductoryOverlay.OnOverlayDismissedListener() {
                                                @Override
                                                public void onOverlayDismissed() {
                                                    introOverlay = null;
                                                }
                                            })
                                    .build();
                            introOverlay.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createSessionListener() {
        try {
            // Each framework callback casts its session to CastSession. Only ended, resumed and
            // started change castSession and rebuild the menu; the other handlers are empty.
            sessionListener = new SessionManagerListener() {
                @Override
                public void onSessionEnded(Session session, int error) {
                    handleSessionEnded((CastSession) session, error);
                }

                @Override
                public void onSessionEnding(Session session) {
                    handleSessionEnding((CastSession) session);
                }

                @Override
                public void onSessionResumeFailed(Session session, int error) {
                    handleSessionResumeFailed((CastSession) session, error);
                }

                @Override
                public void onSessionResumed(Session session, boolean wasSuspended) {
                    handleSessionResumed((CastSession) session, wasSuspended);
                }

                @Override
                public void onSessionResuming(Session session, String sessionId) {
                    handleSessionResuming((CastSession) session, sessionId);
                }

                @Override
                public void onSessionStartFailed(Session session, int error) {
                    handleSessionStartFailed((CastSession) session, error);
                }

                @Override
                public void onSessionStarted(Session session, String id) {
                    handleSessionStarted((CastSession) session, id);
                }

                @Override
                public void onSessionStarting(Session session) {
                    handleSessionStarting((CastSession) session);
                }

                @Override
                public void onSessionSuspended(Session session, int reason) {
                    handleSessionSuspended((CastSession) session, reason);
                }

                public void handleSessionEnded(CastSession session, int error) {
                    // Clears the field only when the ended session is the one being tracked, so an
                    // unrelated session end leaves it as it is.
                    if (session == castSession) {
                        castSession = null;
                    }
                    invalidateOptionsMenu();
                }

                public void handleSessionResumed(CastSession session,
                                                 boolean wasSuspended) {
                    castSession = session;
                    invalidateOptionsMenu();
                }

                public void handleSessionStarted(CastSession session,
                                                 String sessionId) {
                    castSession = session;
                    invalidateOptionsMenu();
                }

                public void handleSessionStarting(CastSession session) {
                }

                public void handleSessionEnding(CastSession session) {
                }

                public void handleSessionResumeFailed(CastSession session, int error) {
                }

                public void handleSessionResuming(CastSession session, String sessionId) {
                }

                public void handleSessionStartFailed(CastSession session, int error) {
                }

                public void handleSessionSuspended(CastSession session, int reason) {
                }
            };

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private MediaInfo buildMediaInfo(String url, HashMap<String, String> headerMap) {
        // The receiver shows the movie name as title, the year as subtitle and the poster as
        // image.
        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, movie.year);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, movie.name);
        movieMetadata.addImage(new WebImage(Uri
                .parse(movie.getPoster())));
        // The media is described as a buffered stream with a generic video content type, and its
        // duration comes from CastUtils.getDuration using the same URL and headers.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/*")
                .setMetadata(movieMetadata)
                .setStreamDuration(CastUtils.getDuration(url, headerMap)).build();
    }

}
