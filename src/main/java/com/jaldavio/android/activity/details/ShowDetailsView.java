/*
 * Fills a TV show's detail screen from one ModelMovie and routes the screen's taps to the owning
 * ShowActivity. The expected order is to construct it with the activity, give it the movie with
 * setMovie, look up the views with bindViews, and then call populate, which reads both the movie
 * and the views. populate fills the header, the info line, the rating and the story, then hands
 * off to smaller populate methods for each option row, the people section and the scenes section.
 * Data that arrives later comes in through onRelatedLoaded, populateEpisodes and populateCredits.
 * Remote switches in AppConfig and Prefs decide whether artwork or a colored letter badge is shown
 * and which option rows stay visible.
 */
package com.jaldavio.android.activity.details;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldavio.android.activity.gallery.GalleryActivity;
import com.jaldavio.android.activity.list.MovieListRelatedActivity;
import com.jaldavio.android.activity.person.PersonActivity;
import com.jaldavio.android.activity.util.MovieTags;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.CreditAdapter;
import com.jaldavio.android.adapter.EpisodeAdapter;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.adapter.PhotoAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ColorGenerator;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.model.ModelEpisode;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.ListUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

/**
 * Acts as the click listener for every view registered in bindViews, and as the DetailDataLoader
 * callback for related titles. All state lives in the bound view fields and the current movie.
 */
public class ShowDetailsView implements View.OnClickListener, DetailDataLoader.RelatedMoviesListener {

    /**
     * Package-private so the anonymous listeners below can reach it. Every navigation, playback
     * and dialog action is delegated to this activity.
     */
    ShowActivity activity;
    /**
     * Must be set with setMovie before populate or any populate method runs, because each of them
     * dereferences it without a null check.
     */
    private ModelMovie movie;

    protected ImageView backdropImage;
    protected ImageButton playButton;
    protected ImageView coverOverlayImage;

    protected LinearLayout posterContainer;
    protected ImageView posterImage;
    protected ImageView posterOverlayImage;
    protected TextView letterText;
    protected TextView nameText;
    protected TextView infoText;
    protected TextView genreText;
    protected LinearLayout ratingContainer;
    protected TextView ratingText;
    protected RatingBar ratingBar;

    protected LinearLayout directorCastContainer;
    protected TextView directorLabel;
    protected TextView directorText;
    protected TextView castLabel;
    protected TextView castText;

    protected TextView watchedText;
    protected ImageView watchedImage;
    protected LinearLayout watchedContainer;

    protected LinearLayout storyContainer;
    protected TextView expandableText;
    protected ImageButton expandCollapseButton;
    protected ExpandableTextView storyText;

    protected TextView relatedText;
    protected TextView relatedMoreButton;
    protected LinearLayout optionContainer;

    protected ImageView trailerImage;
    protected TextView trailerText;
    protected LinearLayout trailerContainer;

    protected ImageView watchlistImage;
    protected TextView watchlistText;
    protected LinearLayout watchlistContainer;

    protected ImageView downloadImage;
    protected TextView downloadText;
    protected LinearLayout downloadContainer;

    protected ImageView shareImage;
    protected TextView shareText;
    protected LinearLayout shareContainer;

    protected ImageView reportImage;
    protected TextView reportText;
    protected LinearLayout reportContainer;

    protected LinearLayout peopleContainer;
    protected RecyclerView creditsRecycler;

    protected LinearLayout scenesContainer;
    protected RecyclerView scenesRecycler;

    protected RecyclerView relatedRecycler;

    /**
     * Bound lazily by populateEpisodes rather than by bindViews.
     */
    private RecyclerView episodeRecycler;
    /**
     * Kept as a field so the credit click listener can read the clicked item back from the same
     * adapter it was attached to.
     */
    private CreditAdapter creditAdapter;
    private PhotoAdapter imageAdapter;

    public ShowDetailsView(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so the call can be chained with bindViews.
     */
    public ShowDetailsView setMovie(ModelMovie movie) {
        this.movie = movie;
        return this;
    }

    /**
     * Looks up every view from the activity, so the activity's content view must already be set.
     * Each cast assumes the id belongs to a view of that type, or a ClassCastException follows.
     * relatedRecycler and episodeRecycler are not bound here; onRelatedLoaded and populateEpisodes
     * look them up.
     */
    public ShowDetailsView bindViews() {

        backdropImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageVideoCover);
        coverOverlayImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageVideoCoverOverlay);
        playButton = (ImageButton) activity.findViewById(com.jaldavio.android.R.id.buttonPlay);
        posterContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.posterContainer);
        posterImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageVideoPoster);
        posterOverlayImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageVideoPosterOverlay);
        letterText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textLetter);

        nameText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textName);
        infoText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textInformation);
        genreText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textGenre);
        ratingContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.ratingBarContainer);
        ratingText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textRating);
        ratingBar = (RatingBar) activity.findViewById(com.jaldavio.android.R.id.ratingBarVideo);

        watchedText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textWatched);
        watchedImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageWatched);
        watchedContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.watchedContainer);

        storyContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.storyContainer);
        expandableText = (TextView) activity.findViewById(com.jaldavio.android.R.id.expandable_text);
        expandCollapseButton = (ImageButton) activity.findViewById(com.jaldavio.android.R.id.expand_collapse);
        storyText = (ExpandableTextView) activity.findViewById(com.jaldavio.android.R.id.textStory);

        relatedText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textRelated);
        relatedMoreButton = (TextView) activity.findViewById(com.jaldavio.android.R.id.buttonRelatedMore);
        optionContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.optionContainer);
        trailerImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageTrailer);
        trailerText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textTrailer);
        trailerContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.trailerContainer);

        watchlistImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageWatchlist);
        watchlistText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textWatchlist);
        watchlistContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.watchListContainer);

        downloadImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageDownload);
        downloadText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textDownload);
        downloadContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.downloadContainer);

        shareImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageShare);
        shareText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textShare);
        shareContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.shareContainer);

        reportImage = (ImageView) activity.findViewById(com.jaldavio.android.R.id.imageReport);
        reportText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textReport);
        reportContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.reportContainer);

        peopleContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.peopleContainer);
        directorCastContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.directorCastContainer);
        directorLabel = (TextView) activity.findViewById(com.jaldavio.android.R.id.textDirectorLabel);
        directorText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textDirector);
        castLabel = (TextView) activity.findViewById(com.jaldavio.android.R.id.textCastLabel);
        castText = (TextView) activity.findViewById(com.jaldavio.android.R.id.textCast);
        creditsRecycler = (RecyclerView) activity.findViewById(com.jaldavio.android.R.id.recyclerCredits);

        scenesContainer = (LinearLayout) activity.findViewById(com.jaldavio.android.R.id.scenesContainer);
        scenesRecycler = (RecyclerView) activity.findViewById(com.jaldavio.android.R.id.recyclerScenes);

        posterImage.setOnClickListener(this);
        backdropImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        trailerContainer.setOnClickListener(this);
        watchlistContainer.setOnClickListener(this);
        downloadContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        reportContainer.setOnClickListener(this);

        return this;
    }

    /**
     * Package-private entry point that renders the whole screen from the current movie. Later
     * steps override earlier ones: the publishing check at the end hides the poster and the
     * options even after the option rows have set their own visibility.
     */
    void populate() {

        // Letter-badge mode replaces the backdrop and poster artwork with a solid color and
        // initials. It is used while publishing, in Google mode, or when the server's imageLetter
        // switch is on.
        if (AppConfig.isPublishing() || Prefs.isGoogle() || AppConfig.getServerInfo().control.imageLetter) {
            int color;

            ColorGenerator colorGenerator = ColorGenerator.DEFAULT_PALETTE;
            int theme = Prefs.getTheme();
            // A theme of 0 switches to the base-theme palette. Because the color is derived from
            // the name, the same title always gets the same color within a palette.
            if (theme == 0) {
                colorGenerator = ColorGenerator.BASE_THEME_PALETTE;
            }
            color = colorGenerator.getColor(movie.name);
            // first two letters of the name, spaces removed
            String compactName = movie.name.replaceAll(" ", "");
            // Math.min keeps substring in range for short names. For example, "The Wire" becomes
            // "TheWire" and then "TH", "X" becomes "X", and an empty name gives an empty badge. A
            // null name would throw here.
            String letters = compactName.substring(0, Math.min(2, compactName.length())).toUpperCase();
            letterText.setVisibility(View.VISIBLE);
            letterText.setText(letters);

            backdropImage.setBackgroundColor(color);
            posterImage.setBackgroundColor(color);

            // Inside letter mode the watchlist row is hidden only for publishing or Google mode.
            // Letter mode that comes from the server switch alone keeps it visible.
            if (AppConfig.isPublishing() || Prefs.isGoogle()) {
                watchlistContainer.setVisibility(View.GONE);
            } else {
                watchlistContainer.setVisibility(View.VISIBLE);
            }
        } else {
            letterText.setVisibility(View.GONE);
            ImageLoader.loadWithBlur(movie.getBackdrop(), backdropImage);
            ImageLoader.loadWithBlur(movie.getPoster(), posterImage);
            watchlistContainer.setVisibility(View.VISIBLE);
        }

        // The server's imageOverlay value acts as both an on/off switch and the alpha. Any value
        // above 0 shows both overlays, and that value is cast to float and passed straight to
        // setAlpha.
        if (AppConfig.getServerInfo().control.imageOverlay > 0) {
            coverOverlayImage.setVisibility(View.VISIBLE);
            posterOverlayImage.setVisibility(View.VISIBLE);

            coverOverlayImage.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
            posterOverlayImage.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
        } else {
            coverOverlayImage.setVisibility(View.GONE);
            posterOverlayImage.setVisibility(View.GONE);
        }

        nameText.setText(movie.name);

        String countries = MovieTags.joinNames(MovieTags.getCountries(movie));
        String genres = MovieTags.joinNames(MovieTags.getGenres(movie));

        if (!TextUtils.isEmpty(genres)) {
            genreText.setText(genres);
            genreText.setVisibility(View.VISIBLE);
        } else {
            genreText.setVisibility(View.GONE);
        }

        String duration = movie.duration;
        // TextUtils.isEmpty treats null as empty, so a missing duration becomes "" and is then
        // skipped below.
        if (TextUtils.isEmpty(duration)) {
            duration = "";
        }

        // The parts are joined as countries, then duration, then year, with " | " after each part
        // that is present. For example, "USA", "45 min" and 2010 give "USA | 45 min | 2010", and
        // an empty country gives "45 min | 2010".
        String information = "";

        if (!TextUtils.isEmpty(countries)) {
            information += countries + " | ";
        }

        if (!TextUtils.isEmpty(duration)) {
            information += duration + " | ";
        }

        // The year is appended unconditionally, so the line is hidden only when countries and
        // duration are empty and the year also renders as empty text.
        information += movie.year;

        if (!TextUtils.isEmpty(information)) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(information);
        } else {
            infoText.setVisibility(View.GONE);
        }

        float rating = (float) movie.rating;
        // The text uses one decimal place in the default locale, so 8.46 shows as "8.5". The bar
        // takes the same value as a float.
        ratingText.setText(String.format("%.1f", movie.rating));
        ratingBar.setRating(rating);
        // A zero rating hides the whole rating block. This method never sets the block back to
        // visible, so a nonzero rating relies on the layout's own visibility.
        if (rating == 0) {
            ratingContainer.setVisibility(View.GONE);
        }

        storyText.setText(movie.story);

        // Each row sets its own visibility and icon tint. populateWatched and populateWatchlist
        // are also reachable on their own, so they can refresh a single row later.
        populateWatched();
        populateTrailer();
        populateWatchlist();
        populateDownload();
        populateShare();
        populateReport();

        populatePeople();
        populateScenes();

        if (AppConfig.isPublishing()) {
            posterContainer.setVisibility(View.GONE);
            optionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Public so the watched row can be refreshed on its own. It is always hidden while publishing.
     */
    public void populateWatched() {
        if (AppConfig.isPublishing()) {
            watchedContainer.setVisibility(View.GONE);
            return;
        }

        // The watched date is keyed by name and year joined with an underscore, for example
        // "Lost_2004". Two titles that share both values share one entry.
        String watchedDate = Prefs.getWatchedDate(movie.name + "_" + movie.year);
        if (TextUtils.isEmpty(watchedDate)) {
            watchedContainer.setVisibility(View.GONE);
        } else {
            watchedContainer.setVisibility(View.VISIBLE);
            // The stored date is inserted into the localized watched_on format string.
            watchedText.setText(String.format(activity.getString(com.jaldavio.android.R.string.watched_on), watchedDate));
        }

        ThemeUtils.applyGrayImageTint(watchedImage);
    }

    /**
     * The trailer row is shown only when the movie has at least one trailer. A tap on it goes
     * through onClick to activity.playTrailer.
     */
    private void populateTrailer() {
        if (movie.getTrailers().size() > 0) {
            trailerContainer.setVisibility(View.VISIBLE);
        } else {
            trailerContainer.setVisibility(View.GONE);
        }
        ThemeUtils.applyDefaultImageTint(trailerImage);
    }

    /**
     * Shows a filled check icon with the accent tint when the favorites list already contains the
     * movie. Otherwise it shows a plus icon with the default tint. Calling it again after the
     * favorites change flips the icon.
     */
    void populateWatchlist() {
        if (AppConfig.getFavorites().containsMovie(movie)) {
            watchlistImage.setImageResource(com.jaldavio.android.R.drawable.ic_bookmark_check_fill);
            ThemeUtils.applyImageTint(watchlistImage);
        } else {
            watchlistImage.setImageResource(com.jaldavio.android.R.drawable.ic_bookmark_plus);
            ThemeUtils.applyDefaultImageTint(watchlistImage);
        }
    }

    /**
     * The visibility chosen from the download link count is overridden right after the tint is
     * applied.
     */
    private void populateDownload() {
        if (movie.getDownloadLinks().size() > 0) {
            downloadContainer.setVisibility(View.VISIBLE);
        } else {
            downloadContainer.setVisibility(View.GONE);
        }
        ThemeUtils.applyDefaultImageTint(downloadImage);

        // the download option is always hidden
        downloadContainer.setVisibility(View.GONE);
    }

    private void populateShare() {
        ThemeUtils.applyDefaultImageTint(shareImage);
    }

    private void populateReport() {
        ThemeUtils.applyDefaultImageTint(reportImage);
    }

    /**
     * Binds and configures the episode list before checking for episodes, so the recycler is
     * always set up. When the episode list is empty or missing it is simply left without an
     * adapter.
     */
    void populateEpisodes() {
        episodeRecycler = (RecyclerView) activity.findViewById(com.jaldavio.android.R.id.recyclerEpisode);
        episodeRecycler.setHasFixedSize(true);
        // A one-column grid lays the episodes out as a vertical list. Turning off nested scrolling
        // lets the list scroll together with the enclosing page.
        episodeRecycler.setLayoutManager(new GridLayoutManager(activity, 1));
        episodeRecycler.setNestedScrollingEnabled(false);

        if (ListUtils.isEmpty(movie.episode)) {
            return;
        }

        EpisodeAdapter episodeAdapter = new EpisodeAdapter(activity, movie);
        episodeRecycler.setAdapter(episodeAdapter);
        episodeAdapter.setListener(new EpisodeAdapter.EpisodeClickListener() {
            @Override
            public void onEpisodeClick(ModelEpisode episode, int position) {
                // Playback is delegated to the activity with the tapped episode. The position is
                // not used.
                activity.playEpisode(episode);
            }
        });
    }

    /**
     * Callback from DetailDataLoader. Because the adapter and the click listener share this list,
     * it is edited in place before display, which also mutates the caller's list.
     */
    @Override
    public void onRelatedLoaded(final ArrayList<ModelMovie> movies) {
        int columnCount = 3;
        // Uses a three-column grid. The recycler is set up before the empty check, so an empty
        // result leaves an empty grid, and the "more" button gets no listener.
        relatedRecycler = RecyclerSetup.setupGridRecycler(activity, com.jaldavio.android.R.id.recyclerMovies, columnCount);
        relatedRecycler.setNestedScrollingEnabled(false);

        if (ListUtils.isEmpty(movies)) {
            return;
        }

        // remove the current item from the related list
        for (int i = 0; i < movies.size(); i++) {
            // Only the first entry with the current id is removed. A second duplicate of the
            // current title would stay in the list.
            if (movies.get(i).id == movie.id) {
                movies.remove(i);
                break;
            }
        }

        // Repeatedly removing index 12 keeps the first 12 entries. For example, 15 entries lose
        // three from the end, and 12 or fewer stay as they are.
        while (movies.size() > 12) {
            movies.remove(12);
        }

        MovieAdapter adapter = new MovieAdapter(activity, movies, true);
        relatedRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes the same trimmed list the adapter shows, so
                // positions line up.
                ModelMovie relatedVideo = movies.get(position);

                // Movies open the movie detail screen and everything else opens another show
                // screen, both through the activity's ad-wrapped start.
                if (relatedVideo.isMovie()) {
                    activity.startActivityWithAd(DetailActivity.createIntent(activity, relatedVideo));
                } else {
                    activity.startActivityWithAd(ShowActivity.newIntent(activity, relatedVideo));
                }
            }
        });

        relatedMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full related list by the current movie's id rather than by the trimmed
                // list.
                Intent intent = MovieListRelatedActivity.createIntent(activity, movie.id);
                activity.startActivityWithAd(intent);
            }
        });
    }

    /**
     * Structured credits take priority over the plain director and actor strings. If neither
     * credits nor text exist, the whole people section is hidden. Both strings are trimmed first,
     * so a null director or actor would throw.
     */
    private void populatePeople() {
        String director = movie.director.trim();
        String actor = movie.actor.trim();

        creditsRecycler.setNestedScrollingEnabled(false);

        peopleContainer.setVisibility(View.VISIBLE);

        if (!movie.credits.isEmpty()) {
            populateCredits(movie.credits);
        } else if (!TextUtils.isEmpty(director + actor)) {
            directorCastContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(director)) {
                directorLabel.setVisibility(View.VISIBLE);
                directorText.setVisibility(View.VISIBLE);

                // First adds a space after each comma, then collapses runs of two or more spaces.
                // For example, "A,B" becomes "A, B", and "A, B" first becomes "A,  B" and then "A,
                // B".
                director = director.replaceAll(",", ", ");
                director = director.replaceAll(" {2,}", " ");
                directorText.setText(director);
            } else {
                directorLabel.setVisibility(View.GONE);
                directorText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(actor)) {
                castLabel.setVisibility(View.VISIBLE);
                castText.setVisibility(View.VISIBLE);

                actor = actor.replaceAll(",", ", ");
                actor = actor.replaceAll(" {2,}", " ");
                castText.setText(actor);
            } else {
                castLabel.setVisibility(View.GONE);
                castText.setVisibility(View.GONE);
            }
        } else {
            peopleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Public so credits can also be supplied after populate. An empty list changes nothing, which
     * leaves whatever populatePeople already showed. A non-empty list hides the plain director and
     * cast text in favor of the credit list.
     */
    public void populateCredits(final ArrayList<ModelCredit> creditList) {
        if (!creditList.isEmpty()) {
            peopleContainer.setVisibility(View.VISIBLE);
            directorCastContainer.setVisibility(View.GONE);
            creditAdapter = new CreditAdapter(activity, creditList);
            creditsRecycler.setAdapter(creditAdapter);

            creditAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The item comes back from the adapter as a general object and is cast to
                    // ModelCredit. It is then opened on the person screen.
                    ModelCredit clicked = (ModelCredit) creditAdapter.getItem(position);
                    activity.startActivityWithAd(PersonActivity.newCreditIntent(activity, clicked));
                }
            });
        }
    }

    /**
     * Hides the scenes section when there are no images. Otherwise it shows them in a photo list
     * in which a tap opens the gallery.
     */
    private void populateScenes() {
        if (movie.getImages().isEmpty()) {
            scenesContainer.setVisibility(View.GONE);
        } else {
            scenesContainer.setVisibility(View.VISIBLE);
            scenesRecycler.setNestedScrollingEnabled(false);
            imageAdapter = new PhotoAdapter(activity, movie.getImages(), false);
            scenesRecycler.setAdapter(imageAdapter);

            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Passes the title, the image list read again at tap time, and the tapped
                    // position, so the gallery can start on the chosen image.
                    activity.startActivityWithAd(GalleryActivity.createIntent(activity, movie.name, movie.getImages(), position));
                }
            });
        }
    }

    /**
     * Handles a tap on any view registered in bindViews by comparing its id. Only the ids listed
     * here react. Every other action is forwarded to the activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.jaldavio.android.R.id.buttonPlay) {
            // the play button has no action here
        } else if (v.getId() == com.jaldavio.android.R.id.trailerContainer) {
            activity.playTrailer();
        } else if (v.getId() == com.jaldavio.android.R.id.watchListContainer) {
            activity.handleWatchlistClick();
        } else if (v.getId() == com.jaldavio.android.R.id.downloadContainer) {
            // Forwards to the activity's placeholder method. The download row that would send this
            // id is kept hidden by populateDownload.
            activity.placeholder();
        } else if (v.getId() == com.jaldavio.android.R.id.shareContainer) {
            activity.shareMovie();
        } else if (v.getId() == com.jaldavio.android.R.id.reportContainer) {
            activity.showReportDialog();
        } else if (v.getId() == com.jaldavio.android.R.id.imageVideoPoster) {
            // Poster and backdrop taps open the gallery with the matching image URL from the
            // movie, even in letter mode where that image was never loaded.
            activity.openGallery(movie.getPoster());
        } else if (v.getId() == com.jaldavio.android.R.id.imageVideoCover) {
            activity.openGallery(movie.getBackdrop());
        }
    }
}
