/*
 * Shows a TV show's details and turns a chosen episode or trailer into local playback, a Cast
 * session or a download. onCreate picks one of two layouts from layoutMode and builds a detail
 * view and a DetailDataLoader; the views then call back into playEpisode, playTrailer,
 * handleWatchlistClick and the other package-private methods. Episode URLs are resolved by a
 * VideoLoader, whose results arrive in onVideosLoaded, and trailers by a YtVideoFetcher, whose
 * results arrive in onStreamsReady or onError. sourceMode, playTitle, pendingUrls and urlIndex
 * carry each request's purpose across that asynchronous step. Cast listeners are added in onResume
 * and removed in onPause.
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

import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.gallery.GalleryActivity;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.activity.offline.WebViewVersions;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.activity.util.MovieCache;
import com.jaldavio.android.activity.web.WebActivity;
import com.jaldavio.android.adapter.PlaySourceAdapter;
import com.jaldavio.android.adapter.TrailerAdapter;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.ads.RewardedAdManager;
import com.jaldavio.android.cast.CastUtils;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.custom.search.SearchListener;
import com.jaldavio.android.model.IndexableString;
import com.jaldavio.android.model.ModelEpisode;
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
 * Implements both loader callback interfaces itself, so results from the episode loader and from
 * the trailer fetcher land on this one instance and read the same request fields.
 */
public class ShowActivity extends AdActivity implements VideoLoader.LoadListener, VideoFetcher.Callback {

    //Ads
    private AdView adView;
    /**
     * Public and static, so it must be set before the activity is created. 0 selects the newer
     * layout and menu with a ShowDetailsView; any other value selects the older layout and menu
     * with a DetailsView.
     */
    public static int layoutMode = 0;

    //Manager
    private com.afollestad.materialdialogs.MaterialDialog loadingDialog;
    /**
     * Exactly one of detailsView and seasonView is created, depending on layoutMode, so every
     * method that refreshes the screen null-checks both and updates whichever exists.
     */
    private DetailsView detailsView;
    private ShowDetailsView seasonView;
    /**
     * Created in initControllers before anything uses it. resetControllers asks it for related
     * titles, and onResume may ask it to report a played pair of movie ids.
     */
    private DetailDataLoader dataLoader;
    /**
     * Resolves episode source URLs into lists of VideoModel and reports back through
     * onVideosLoaded. It is cancelled in onDestroy and by the loading dialog's Close button.
     */
    private VideoLoader urlLoader;
    /**
     * Fetches trailer streams; its callback is wired to this activity in initControllers, and
     * results arrive in onStreamsReady or onError.
     */
    private VideoFetcher linkLoader;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why handleSearchIntent checks it before
     * copying a query into it.
     */
    private SearchView searchView;

    //Cast
    private CastContext castContext;
    /**
     * Set in onCreateOptionsMenu. showCastIntroduction builds the overlay only while this item
     * exists and is visible, so an overlay requested before the menu exists does nothing.
     */
    private MenuItem mediaRouteItem;
    /**
     * Holds the overlay currently shown, if any. A new one replaces it only after remove, and the
     * dismiss listener clears it back to null.
     */
    private IntroductoryOverlay castOverlay;
    private CastStateListener castStateListener;
    private SessionManagerListener<CastSession> sessionListener;
    /**
     * Kept current by the session listener. The playback paths do not read this field; they query
     * the session manager directly when a result arrives.
     */
    private CastSession castSession;

    //Organise
    private boolean resumed = true;
    private final List<IndexableString> searchItems = new ArrayList<>();
    /**
     * Passed in by newIntent through this static field rather than as an Intent extra, so it must
     * be set before the activity starts. Each instance copies it to movie in onCreate, so building
     * a new intent leaves a ShowActivity still open as it is. onCreate reads movie.id and fails
     * with a NullPointerException if it is null.
     */
    private static ModelMovie nextMovie;
    /**
     * The show on screen. It is saved in onSaveInstanceState so a re-created screen does not
     * depend on the static nextMovie.
     */
    ModelMovie movie;
    /**
     * Static, so its value is shared by every ShowActivity instance. It stays null until
     * playEpisode first runs and then keeps the last episode chosen; titles, watch records,
     * download names and YouTube searches read it.
     */
    private static ModelEpisode episode;
    /**
     * Set just before each load is started, then read in onVideosLoaded to choose between playing,
     * downloading and the trailer branch. A failed load shows the play message for 0 and the
     * download message for any other value.
     */
    private int sourceMode = 0; //0 Play, 1 Download, 2 Youtube

    /**
     * Remembers what asked for storage permission (0 for the watchlist, 1 for a download) so that
     * onRequestPermissionsResult knows what to do after the user answers.
     */
    private int permissionAction = 0;
    /**
     * Title handed to the player. The play paths set it before loading, and onVideosLoaded builds
     * one from the show and episode names only if it is still empty.
     */
    private String playTitle = "";
    /**
     * Other source URLs of the current episode, tried one by one by playNextUrl when a load
     * returns no videos.
     */
    private ArrayList<String> pendingUrls = new ArrayList<>();
    /**
     * Position of the next untried entry in pendingUrls; it is reset to 0 each time pendingUrls is
     * replaced.
     */
    private int urlIndex = 0;

    public static Intent newIntent(Context context, ModelMovie movie) {
        Intent intent = new Intent(context, ShowActivity.class);
        ShowActivity.nextMovie = movie;
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "movie" key that onCreate reads back, which requires ModelMovie to
        // be Serializable.
        outState.putSerializable("movie", movie);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen that Android re-creates takes its title back from the saved state.
        movie = savedInstanceState != null ? (ModelMovie) savedInstanceState.getSerializable("movie") : nextMovie;

        // layoutMode is read here, in initControllers and in onCreateOptionsMenu, so all three
        // agree only if it does not change while the screen is open.
        if (layoutMode == 0) {
            setContentView(R.layout.activity_show_detail_new);
        } else {
            setContentView(R.layout.activity_show_detail);
        }

        setupToolbar("TV Show Details");

        // Order matters. initControllers binds the views and creates dataLoader, and
        // resetControllers uses both.
        initControllers();
        adView = AdHelper.createAdmobBanner(this, 3);
        resetControllers();

        // If getSharedInstance throws, for example on a device without usable Google Play
        // services, castContext stays null and the details screen still works; every later Cast
        // use checks for null first.
        try {
            //Cast
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    // Any reported state other than no devices available offers the Cast
                    // introduction; showCastIntroduction itself does nothing until the Cast menu
                    // item is visible.
                    if (newState != CastState.NO_DEVICES_AVAILABLE) {
                        showCastIntroduction();
                    }
                }
            };

            createSessionListener();
            castContext = CastContext.getSharedInstance(this);
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handles a search intent that launched this screen directly.
        handleSearchIntent(getIntent());
    }

    /**
     * Acts only on ACTION_SEARCH and ignores every other intent. It copies the query into the
     * toolbar search box when the menu already exists, then always opens the movie list with the
     * search results.
     */
    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            if (searchView != null) {
                searchView.setQuery(query, true);
            }

            startActivity(MovieListActivity.createSearchIntent(activity, query));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same layoutMode test as onCreate, so the menu matches the layout in use.
        if (layoutMode == 0) {
            getMenuInflater().inflate(R.menu.menu_details_new, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_details, menu);
        }

        // Only submitting a query does anything: it opens the movie list search. Typing and
        // closing the search box are ignored.
        searchView = setupSearch(menu, new SearchListener() {
            @Override
            public void onQueryChange(String text) {

            }

            @Override
            public void onQuerySubmit(String text) {
                Intent intent = MovieListActivity.createSearchIntent(activity, text);
                startActivity(intent);
            }

            @Override
            public void onSearchClosed() {

            }
        });

        //Cast
        try {
            // Binds the Cast button to its menu item, and the introduction is then tried straight
            // away because mediaRouteItem is now set.
            mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
            showCastIntroduction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share and the player chooser are handled here; every other item, including toolbar
        // navigation, goes to the superclass.
        if (id == R.id.menu_share) {
            shareMovie();
            return true;
        } else if (id == R.id.menu_player) {
            DialogHelper.showPlayerChooser(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The Cast context gets the first look at key events and may use volume keys for the cast
        // device. If it consumes an event, normal dispatch is skipped. With no Cast context, or if
        // it throws, the event goes through normal dispatch.
        try {
            //Cast volume control
            if (castContext != null) {
                return castContext.onDispatchVolumeKeyEventBeforeJellyBean(event) || super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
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

        //Cast
        try {
            if (castContext != null) {
                // The listeners are added here and removed in onPause, so Cast state and session
                // changes are handled only while the screen is in the foreground.
                castContext.addCastStateListener(castStateListener);
                castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
                // Picks up a session that was already running before this screen was created or
                // that started while it was paused.
                if (castSession == null) {
                    castSession = castContext.getSessionManager().getCurrentCastSession();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resumed = true;

        // When MovieCache reports expiry, the previous and current show ids are reported as a
        // pair. On the very first run the stored id is 0, so only the current id is saved.
        // Example: stored 12 and showing 40 calls loadPlayed(12, 40), then saves 40.
        if (MovieCache.isCacheExpired()) {
            int lastMovieId = Prefs.getLastMovieId();
            if (lastMovieId == 0) {
                Prefs.setLastMovieId(movie.id);
                return;
            } else {
                dataLoader.loadPlayed(lastMovieId, movie.id);
                Prefs.setLastMovieId(movie.id);
            }
        }
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        // Cleared before the listeners are removed, so any loader result that arrives from now on
        // will not start a local player.
        resumed = false;

        try {
            //Cast
            if (castContext != null) {
                castContext.removeCastStateListener(castStateListener);
                castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels any load still running on either loader before the activity is torn down.
        if (urlLoader != null) {
            urlLoader.cancelLoad();
        }

        if (linkLoader != null) {
            linkLoader.cancel();
        }

        super.onDestroy();
    }

    private void initControllers() {
        // A ShowDetailsView is registered as the loader's second listener and a DetailsView as its
        // main listener, depending on the layout; both are handed the current movie before they
        // are populated.
        dataLoader = new DetailDataLoader(this);

        if (layoutMode == 0) {
            seasonView = new ShowDetailsView(this).bindViews().setMovie(movie);
            dataLoader.setSecondListener(seasonView);
        } else {
            detailsView = new DetailsView(this).bindViews().setMovie(movie);
            dataLoader.setListener(detailsView);
        }

        //Url loader
        urlLoader = new VideoLoader(this);
        // VideoLoader receives this activity through its constructor, while the fetcher's callback
        // is set separately on the next line.
        linkLoader = new YtVideoFetcher(this);
        linkLoader.setCallback(this);
    }

    private void resetControllers() {
        // Fills in whichever view exists with the show's details and its episode list, then asks
        // for related titles by movie.id.
        if (detailsView != null) {
            detailsView.populate();
            detailsView.populateEpisodes();
        }

        if (seasonView != null) {
            seasonView.populate();
            seasonView.populateEpisodes();
        }

        dataLoader.loadRelated(movie.id);
    }

    /**
     * The episode is stored before the notice so that every later callback and loader result can
     * see it. The notice's onConfirm does nothing; playback continues only from onCancel.
     */
    void playEpisode(ModelEpisode episode) {
        ShowActivity.episode = episode;

        DialogHelper.showNotice(activity, -1, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // Outside publishing mode, the Google preference turns episode playback into a
                // YouTube search for the show and episode instead of playing a source.
                if (!AppConfig.isPublishing() && Prefs.isGoogle()) {
                    searchYoutube(ShowActivity.this);
                } else {
                    // In publishing mode the episode's first URL is loaded at once, with no site
                    // list and no loading dialog. This method's episode parameter is the same
                    // object stored in the static field above.
                    if (AppConfig.isPublishing()) {
                        sourceMode = 0;

                        playTitle = movie.name;

                        urlLoader.loadVideos(episode.getFirstUrl());
                    } else {
                        // Otherwise a site list offers, for each source, play, download, or open
                        // in the browser.
                        SiteListDialog.showEpisodeSites(activity, episode, new PlaySourceAdapter.OnPlaySourceClickListener() {
                            @Override
                            public void onPlay(final String url) {
                                if (CommonUtils.isNetworkConnected(activity)) {
                                    // A URL with no matching web play domain is resolved by
                                    // urlLoader; a URL that matches one is opened directly in
                                    // WebActivity.
                                    ModelWebPlayDomain webDomain = AppConfig.getServerInfo().getWebPlayDomain(url);

                                    // The loading dialog is shown before the load starts so the
                                    // user can cancel it; a failure to show it is only logged and
                                    // the load still goes ahead.
                                    if (webDomain == null) {
                                        try {
                                            loadingDialog = createLoadingDialog();
                                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                                loadingDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        sourceMode = 0;

                                        playTitle = movie.name;
                                        // When an episode is set, the title becomes the show name
                                        // plus the episode name, and the episode's other URLs are
                                        // queued as fallbacks for playNextUrl.
                                        if (ShowActivity.episode != null) {
                                            playTitle = playTitle + " " + ShowActivity.episode.name;
                                            urlIndex = 0;
                                            pendingUrls = ShowActivity.episode.getUrlsExcept(url);
                                        }

                                        urlLoader.loadVideos(url);
                                    } else {
                                        // A domain flagged isGoogleWebViewPlay is refused with a
                                        // toast when isGoogleWebViewOnly returns false for this
                                        // device; otherwise the play is recorded and the page
                                        // opens in WebActivity.
                                        if (webDomain.isGoogleWebViewPlay && !WebViewVersions.isGoogleWebViewOnly(activity)) {
                                            showToast("Your device doesn't support to play this URL.");
                                        } else {
                                            // Recorded here because this path opens WebActivity
                                            // directly, and no loader result follows it to record
                                            // the play later.
                                            recordPlay();

                                            String title = movie.name;
                                            if (ShowActivity.episode != null) {
                                                title = title + " " + ShowActivity.episode.name;
                                            }

                                            Intent intent = WebActivity.createIntent(ShowActivity.this, title, url);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    ToastUtils.showWarningToast(activity, "Sorry, no internet connection");
                                }
                            }

                            @Override
                            public void onDownload(final String url) {
                                //permission
                                if (PermissionUtils.hasReadStoragePermission(ShowActivity.this) && PermissionUtils.hasWriteStoragePermission(ShowActivity.this)) {
                                    //download
                                    if (CommonUtils.isNetworkConnected(activity)) {
                                        try {
                                            loadingDialog = createLoadingDialog();
                                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                                loadingDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Download mode sends the loaded result to
                                        // downloadWithReward rather than to a player.
                                        sourceMode = 1;

                                        if (ShowActivity.episode != null) {
                                            urlIndex = 0;
                                            pendingUrls = ShowActivity.episode.getUrlsExcept(url);
                                        }

                                        urlLoader.loadVideos(url);
                                    } else {
                                        ToastUtils.showWarningToast(activity, "Sorry, no internet connection");
                                    }
                                } else {
                                    permissionAction = 1;
                                    requestStoragePermission(permissionAction);
                                }
                            }

                            @Override
                            public void onBrowser(String url) {
                                BrowserHelper.openUrl(activity, url);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Builds the search keyword as the show name, the episode name if set, and the year in
     * parentheses if present. It tries the YouTube app's search first, with NEW_TASK because the
     * context may not be an activity.
     */
    public void searchYoutube(Context context) {
        String keyword = movie.name;
        if (episode != null) {
            keyword = keyword + " " + episode.name;
        }
        if (!TextUtils.isEmpty(movie.year)) {
            keyword = keyword + " (" + movie.year + ")";
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra("query", keyword);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            //Open link
            while (keyword.contains(" ") || keyword.contains("++")) {
                keyword = keyword.replace(" ", "+").replace("++", "+");
            }

            // Uri.encode is told to leave plus signs alone, so they stay as word separators in the
            // query string.
            BrowserHelper.openUrl(context, String.format("https://www.youtube.com/results?search_query=%s", Uri.encode(keyword, "+")));
        }
    }

    void playTrailer() {
        TrailerListDialog.showMovieTrailers(activity, movie, new TrailerAdapter.OnTrailerClickListener() {
            @Override
            public void onPlay(final ModelTrailer trailer) {
                // Trailers are fetched as streams for the built-in player only outside publishing
                // mode, without the Google preference, and when the server's control.embedPlay is
                // on; otherwise they open in YouTube.
                if (!AppConfig.isPublishing() && !Prefs.isGoogle() && AppConfig.getServerInfo().control.embedPlay) {
                    if (CommonUtils.isNetworkConnected(activity)) {
                        try {
                            loadingDialog = createLoadingDialog();
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sourceMode = 2;

                        playTitle = trailer.name;

                        linkLoader.fetch(trailer.getUrl());
                    } else {
                        ToastUtils.showWarningToast(activity, "Sorry, no internet connection");
                    }
                } else {
                    // An interstitial is shown first only when AdMob is enabled,
                    // shouldShowScreenAd returns true and interstitials are visible. The YouTube
                    // video opens after it whether or not the ad succeeded.
                    if (AppConfig.isAdmobEnabled()) {
                        if (Prefs.shouldShowScreenAd() && AppConfig.getAdmob().isVisibleInter()) {
                            InterstitialManager.show(new InterstitialManager.Callback2() {
                                @Override
                                public void onResult(boolean success) {
                                    openYoutubeVideo(MyApp.getContext(), trailer.youtubeId);
                                }
                            });
                        } else {
                            openYoutubeVideo(MyApp.getContext(), trailer.youtubeId);
                        }
                    } else {
                        openYoutubeVideo(MyApp.getContext(), trailer.youtubeId);
                    }
                }
            }

            @Override
            public void onBrowser(final ModelTrailer trailer) {
                // Follows the same ad rule as the play branch's YouTube fallback, so opening in
                // the browser goes through the same optional interstitial.
                if (AppConfig.isAdmobEnabled()) {
                    if (Prefs.shouldShowScreenAd() && AppConfig.getAdmob().isVisibleInter()) {
                        InterstitialManager.show(new InterstitialManager.Callback2() {
                            @Override
                            public void onResult(boolean success) {
                                openYoutubeVideo(MyApp.getContext(), trailer.youtubeId);
                            }
                        });
                    } else {
                        openYoutubeVideo(MyApp.getContext(), trailer.youtubeId);
                    }
                } else {
                    openYoutubeVideo(MyApp.getContext(), trailer.youtubeId);
                }
            }
        });
    }

    void handleWatchlistClick() {
        // Adding to or removing from the watchlist needs both storage permissions; without them
        // the request is remembered as action 0 and is carried out right after permission is
        // granted.
        if (PermissionUtils.hasReadStoragePermission(this) && PermissionUtils.hasWriteStoragePermission(this)) {
            toggleWatchlist();
        } else {
            permissionAction = 0;
            requestStoragePermission(permissionAction);
        }
    }

    void openGallery(String... imageUrls) {
        // Does nothing for a null or empty set of URLs; otherwise the gallery opens at the first
        // image.
        if (imageUrls == null || imageUrls.length == 0) {
            return;
        }

        ArrayList<String> urlList = new ArrayList<>();
        urlList.addAll(Arrays.asList(imageUrls));

        Intent intent = GalleryActivity.createIntent(this, movie.name, urlList, 0);
        openActivity(intent);
    }

    void shareMovie() {
        // The shared text combines the store link with the show's title and story.
        String text = "App URL: https://play.google.com/store/apps/details?id=com.jaldavio.android" +
                "\nMovie title: " + movie.name +
                "\nStory: " + movie.story;

        BrowserHelper.shareText(activity, getString(R.string.app_name), text);
    }

    void showReportDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title("Report")
                .content("Please describe the issue here for \"" + movie.name + "\"")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .input("Report content", "", new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                        // An empty report is dropped; otherwise the show's name, URL and the typed
                        // text are passed to reportMovie.
                        if (!TextUtils.isEmpty(input)) {
                            reportMovie(movie.name, movie.url, String.valueOf(input));
                        }
                    }
                }).show();
    }

    private void toggleWatchlist() {
        // Toggles membership in the favorites list, then refreshes the watchlist indicator on
        // whichever view exists.
        if (AppConfig.getFavorites().containsMovie(movie)) {
            AppConfig.getFavorites().removeMovie(movie);
        } else {
            AppConfig.getFavorites().addMovie(movie);
        }

        if (detailsView != null) {
            detailsView.populateWatchlist();
        }

        if (seasonView != null) {
            seasonView.populateWatchlist();
        }
    }

    private void recordPlay() {
        // Records the show in watch history and stamps today's display date for both the show and
        // the episode. It reads episode.getKey, so it expects playEpisode to have set episode
        // first; the watched marks and the episode list are then redrawn.
        AppConfig.getWatchHistory().addMovie(movie);
        Prefs.setWatchedDate(movie.getKey(), DateFormatter.currentDisplayDate());
        Prefs.setWatchedDate(episode.getKey(movie), DateFormatter.currentDisplayDate());

        if (detailsView != null) {
            detailsView.populateWatched();
            detailsView.populateEpisodes();
        }

        if (seasonView != null) {
            seasonView.populateWatched();
            seasonView.populateEpisodes();
        }
    }

    void placeholder() {
    }

    // region Loading Dialog
    com.afollestad.materialdialogs.MaterialDialog createLoadingDialog() {
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title("Loading")
                .content("Loading video ...")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .negativeText("Close")
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        if (urlLoader != null) {
                            urlLoader.cancelLoad();
                        }

                        if (linkLoader != null) {
                            linkLoader.cancel();
                        }
                    }
                })
                .build();
    }
    // endregion

    // region URL Loader Callback

    private boolean playNextUrl() {
        if (pendingUrls.isEmpty()) {
            return false;
        }

        if (urlIndex >= pendingUrls.size()) {
            return false;
        }

        String url = pendingUrls.get(urlIndex);
        urlLoader.loadVideos(url);
        urlIndex += 1;

        return true;
    }

    @Override
    public void onProgress(ArrayList<VideoModel> videos, int index, int percent) {

    }

    @Override
    public void onVideosLoaded(final ArrayList<VideoModel> videos) {
        if (ListUtils.isEmpty(videos)) {
            if (!playNextUrl()) {
                if (loadingDialog != null) {
                    loadingDialog.hide();
                }

                if (sourceMode == 0) {
                    showToast("Can't play this URL.");
                } else {
                    showToast("Can't download from this URL.");
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.hide();
            }

            // Fills in a title only when none was set before the load; a title set by the play
            // path is kept.
            if (TextUtils.isEmpty(playTitle)) {
                playTitle = movie.name;
                if (episode != null) {
                    playTitle = playTitle + " " + episode.name;
                }
            }

            // In play mode, a connected Cast session takes priority: the first video is cast with
            // its headers. The UI work is posted with runOnUiThread.
            if (sourceMode == 0) {
                //Cast
                CastSession session = null;
                try {
                    if (castContext != null) {
                        session = castContext.getSessionManager().getCurrentCastSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (session != null && session.isConnected()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoModel model = videos.get(0);
                            CastUtils.play(ShowActivity.this, buildMediaInfo(model.getValue(), model.getHeaderMap()));
                        }
                    });
                } else { //Local
                    // Local playback starts only while the screen is resumed. The playType decides
                    // the screen: 0 opens the built-in player with every variant, 1 opens
                    // WebActivity with headers, and 2 does the same only when isGoogleWebViewOnly
                    // returns true. Other values get a toast.
                    if (resumed) {
                        // Stamps the cache time so that onResume's expiry check treats this play
                        // as recent.
                        MovieCache.stampNow();

                        final VideoModel model = videos.get(0);

                        switch (model.getPlayType()) {
                            case 0:
                                recordPlay();

                                Intent intent = JiaoZiPlayerActivity.createIntent(activity, null, playTitle, videos);
                                startActivity(intent);
                                break;
                            case 1:
                                recordPlay();

                                Intent intent2 = WebActivity.createIntentWithHeaders(ShowActivity.this, playTitle, model.getValue(), model.getHeaderMap());
                                startActivity(intent2);
                                break;
                            case 2:
                                if (WebViewVersions.isGoogleWebViewOnly(activity)) {
                                    recordPlay();

                                    Intent intent3 = WebActivity.createIntentWithHeaders(ShowActivity.this, playTitle, model.getValue(), model.getHeaderMap());
                                    startActivity(intent3);
                                }
                                break;
                            default:
                                showToast("Your device doesn't support to play this URL.");
                        }
                    }
                }
            } else if (sourceMode == 1) {
                // Downloads only the first resolved variant, through the ad rules in
                // downloadWithReward.
                if (videos.size() > 0) {
                    VideoModel model = videos.get(0);

                    downloadWithReward(model.getValue(), model.getHeaderMap());
                }
            } else if (sourceMode == 2) {
                //Cast
                CastSession session = null;
                try {
                    if (castContext != null) {
                        session = castContext.getSessionManager().getCurrentCastSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (session != null && session.isConnected()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoModel model = videos.get(0);
                            CastUtils.play(ShowActivity.this, buildMediaInfo(model.getValue(), model.getHeaderMap()));
                        }
                    });
                } else { //Local
                    if (resumed) {
                        recordPlay();
                        startActivity(JiaoZiPlayerActivity.createIntent(activity, null, playTitle, videos));
                    }
                }
            }
        }
    }

    @Override
    public void onError() {
        // Warns the user and hides the loading dialog so the screen is not left blocked.
        ToastUtils.showWarningToast(activity, "Video was removed or not supported in your country.");
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onStreamsReady(String title, final List<YtFragmentedVideo> videoList) {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }

        // Converts each stream into a VideoModel named by its height, skipping streams whose
        // height is -1. Example: height 720 at 60 fps becomes "720p60", and height 720 at any
        // other rate becomes "720p".
        final ArrayList<VideoModel> models = new ArrayList<>();
        for (YtFragmentedVideo yfv : videoList) {
            if (yfv.getHeight() == -1) {
                continue;
            }

            String name;
            if (yfv.getVideoFile().getFormat().getFps() == 60) {
                name = yfv.getHeight() + "p60";
            } else {
                name = yfv.getHeight() + "p";
            }
            String url = yfv.getVideoFile().getUrl();
            models.add(new VideoModel(name, url));
        }

        // When no stream survives the filter, a toast is shown. Otherwise the first stream is cast
        // if a session is connected, else the built-in player opens while the screen is resumed.
        if (models.size() > 0) {
            //Cast
            CastSession session = null;
            try {
                if (castContext != null) {
                    session = castContext.getSessionManager().getCurrentCastSession();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (session != null && session.isConnected()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoModel model = models.get(0);
                        CastUtils.play(ShowActivity.this, buildMediaInfo(model.getValue(), model.getHeaderMap()));
                    }
                });
            } else { //Local
                if (resumed) {
                    startActivity(JiaoZiPlayerActivity.createIntent(activity, null, playTitle, models));
                }
            }
        } else {
            showToast("Can't play this URL.");
        }
    }

    // endregion

    // region Play Trailer
    public static void openYoutubeVideo(Context context, String videoId) {
        // The vnd.youtube: URI targets the YouTube app. The web watch page is used only if
        // starting the app intent throws. NEW_TASK is set because callers pass the application
        // context.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + videoId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appIntent);
        } catch (Exception e) {
            context.startActivity(webIntent);
        }
    }
    // endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (permissionAction == 0) {
                    toggleWatchlist();
                } else {
                    showToast("Permission is granted. Please click download button to continue.");
                }
            } else {
                showToast("Storage permission is not granted.");
            }
        }
    }

    private void requestStoragePermission(int action) {
        // Does nothing when both permissions are already held. Otherwise an explanation dialog
        // comes first, and the system request starts only when the user taps Allow.
        if (!(PermissionUtils.hasReadStoragePermission(this) && PermissionUtils.hasWriteStoragePermission(this))) {
            //Show Information about why you need the permission
            String content = "App needs storage permission to download.";
            if (action == 0) {
                content = "App needs storage permission to add watchlist.";
            }
            DialogHelper.showConfirmDialog(this, "Permission", -1, content, "Allow", "Cancel", new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PermissionUtils.PERMISSION_REQUEST_CODE);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Tries the ad types in order: a rewarded ad, after which the download starts only if it was
     * watched; else an interstitial, after which it starts whatever the result; else no ad. With
     * AdMob disabled the download starts at once.
     */
    private void downloadWithReward(final String url, final HashMap<String, String> headerMap) {
        if (AppConfig.isAdmobEnabled()) {
            if (AppConfig.getAdmob().isVisibleReward()) {
                RewardedAdManager.show(new RewardedAdManager.RewardCallback() {
                    @Override
                    public void onResult(boolean watched) {
                        if (watched) {
                            startDownload(url, headerMap);
                        } else {
                            showToast("Please watch ads to download!");
                        }
                    }
                });
            } else if (AppConfig.getAdmob().isVisibleInter()) {
                InterstitialManager.show(new InterstitialManager.Callback2() {
                    @Override
                    public void onResult(boolean success) {
                        startDownload(url, headerMap);
                    }
                });
            } else {
                startDownload(url, headerMap);
            }
        } else {
            startDownload(url, headerMap);
        }
    }

    private void startDownload(String url, HashMap<String, String> headers) {
        // The file name is the show name plus the episode name if set. Each of the characters | ?
        // * < " : > + [ ] / and ' becomes an underscore, so "A: B/C" is saved as "A_ B_C.mpp".
        String path = StorageUtils.getOrCreateAppDir("Android/AMOV101/.Downloads");
        String fileName = movie.name;
        if (episode != null) {
            fileName = fileName + " " + episode.name;
        }

        FileUtils.download(this, url, headers, path, fileName.replaceAll("[|?*<\":>+\\[\\]/']", "_") + ".mpp");
    }

    //Cast
    private void showCastIntroduction() {
        // Any earlier overlay is removed first. Building the new one is posted to the current
        // thread's queue, so it runs after the present callback returns, and setSingleTime keeps
        // it from being shown again once it has been seen.
        try {
            if (castOverlay != null) {
                castOverlay.remove();
            }

            if (mediaRouteItem != null && mediaRouteItem.isVisible()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            castOverlay = new IntroductoryOverlay.Builder(ShowActivity.this, mediaRouteItem)
                                    .setTitleText("Introducing Cast")
                                    .setSingleTime()
                                    .setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            castOverlay = null;
                                        }
                                    })
                                    .build();
                            castOverlay.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createSessionListener() {
        try {
            // Each callback casts its Session to CastSession and forwards it to a handler method.
            // Only started, resumed and ended change state: they update castSession and call
            // invalidateOptionsMenu so the menu is rebuilt.
            sessionListener = new SessionManagerListener() {
                @Override
                public void onSessionStarted(Session session, String sessionId) {
                    handleSessionStarted((CastSession) session, sessionId);
                }

                @Override
                public void onSessionStarting(Session session) {
                    handleSessionStarting((CastSession) session);
                }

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
                public void onSessionSuspended(Session session, int reason) {
                    handleSessionSuspended((CastSession) session, reason);
                }

                public void handleSessionEnding(CastSession castSession) {

                }

                public void handleSessionStarted(CastSession castSession, String sessionId) {
                    ShowActivity.this.castSession = castSession;

                    invalidateOptionsMenu();
                }

                public void handleSessionStarting(CastSession castSession) {

                }

                public void handleSessionEnded(CastSession castSession, int error) {
                    // Clears the field only when the ending session is the one being tracked, so
                    // the end of some other session leaves it alone.
                    if (castSession == ShowActivity.this.castSession) {
                        ShowActivity.this.castSession = null;
                    }

                    invalidateOptionsMenu();
                }

                public void handleSessionResumed(CastSession castSession, boolean wasSuspended) {
                    ShowActivity.this.castSession = castSession;

                    invalidateOptionsMenu();
                }

                public void handleSessionResuming(CastSession castSession, String s) {

                }

                public void handleSessionResumeFailed(CastSession castSession, int i) {

                }

                public void handleSessionStartFailed(CastSession castSession, int i) {

                }

                public void handleSessionSuspended(CastSession castSession, int i) {

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Cast metadata from the show's name as the title, its year as the subtitle and its
     * poster. The headers are used only by CastUtils.getDuration to look up the stream duration;
     * the returned MediaInfo does not carry them.
     */
    private MediaInfo buildMediaInfo(String url, HashMap<String, String> headers) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, movie.year);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, movie.name);
        movieMetadata.addImage(new WebImage(Uri.parse(movie.getPoster())));

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/*")
                .setMetadata(movieMetadata)
                .setStreamDuration(CastUtils.getDuration(url, headers))
                .build();
    }

    // End region - Cast
}
