/*
 * Fills the detail screen for one title from a ModelMovie and routes taps on it back to
 * DetailActivity. Callers must call setMovie and bindViews before populate, because populate and
 * the update methods read both the movie and the looked-up views. populate chooses between a
 * colored letter badge and blurred images, using the same three-way test that onClick uses to
 * block the gallery, and then runs each section update. loadRelated and showCredits can also be
 * called on their own to fill lists. Item taps in every list open a new screen through
 * startActivityWithAd.
 */
package com.jaldavio.android.activity.details;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.gallery.GalleryActivity;
import com.jaldavio.android.activity.list.MovieListRelatedActivity;
import com.jaldavio.android.activity.person.PersonActivity;
import com.jaldavio.android.activity.util.MovieTags;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.CreditAdapter;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.adapter.PhotoAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ColorGenerator;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter.OnItemClickListener;
import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.ListUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

public class DetailViewBinder2 implements View.OnClickListener {

    /**
     * These view references are filled by bindViews and stay null until it runs.
     */
    protected ImageView imageVideoCover;
    protected ImageView imageVideoCoverOverlay;
    protected ImageButton buttonPlay;
    protected LinearLayout posterContainer;

    protected ImageView imageVideoPoster;
    protected ImageView imageVideoPosterOverlay;
    protected TextView textLetter;
    protected TextView textName;
    protected TextView textInformation;
    protected TextView textGenre;
    protected LinearLayout ratingBarContainer;
    protected TextView textRating;
    protected RatingBar ratingBarVideo;
    protected LinearLayout directorCastContainer;
    protected TextView textDirectorLabel;
    protected TextView textDirector;
    protected TextView textCastLabel;
    protected TextView textCast;
    protected TextView textWatched;
    protected ImageView imageWatched;
    protected LinearLayout watchedContainer;
    protected LinearLayout storyContainer;
    protected TextView expandableText;
    protected ImageButton expandCollapse;
    protected ExpandableTextView textStory;
    protected TextView textRelated;
    protected TextView buttonRelatedMore;
    /**
     * Not set by bindViews; loadRelated assigns it when it builds the grid.
     */
    protected RecyclerView recyclerMovies;
    protected LinearLayout optionContainer;
    protected ImageView imageTrailer;
    protected TextView textTrailer;
    protected LinearLayout trailerContainer;
    protected ImageView imageWatchlist;
    protected TextView textWatchlist;
    protected LinearLayout watchListContainer;
    protected ImageView imageDownload;
    protected TextView textDownload;
    protected LinearLayout downloadContainer;
    protected ImageView imageShare;
    protected TextView textShare;
    protected LinearLayout shareContainer;
    protected ImageView imageReport;
    protected TextView textReport;
    protected LinearLayout reportContainer;
    protected LinearLayout peopleContainer;
    protected RecyclerView recyclerCredits;
    protected LinearLayout scenesContainer;
    protected RecyclerView recyclerScenes;

    /**
     * Kept as a field so the item click listener can read the tapped credit back from the adapter.
     */
    private CreditAdapter creditAdapter;
    private PhotoAdapter photoAdapter;

    /**
     * The host screen, which supplies views and strings and carries out the actions that onClick
     * triggers.
     */
    DetailActivity activity;
    private ModelMovie movie;

    public DetailViewBinder2(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before populate, since populate and every update method dereference movie
     * without a null check.
     */
    public DetailViewBinder2 setMovie(ModelMovie movie) {
        this.movie = movie;
        return this;
    }

    /**
     * Each cast assumes the layout defines that id with that view type. If an id is missing,
     * findViewById returns null and the setOnClickListener calls below throw.
     */
    public DetailViewBinder2 bindViews() {
        imageVideoCover = (ImageView) activity.findViewById(R.id.imageVideoCover);
        imageVideoCoverOverlay = (ImageView) activity.findViewById(R.id.imageVideoCoverOverlay);
        buttonPlay = (ImageButton) activity.findViewById(R.id.buttonPlay);
        posterContainer = (LinearLayout) activity.findViewById(R.id.posterContainer);
        imageVideoPoster = (ImageView) activity.findViewById(R.id.imageVideoPoster);
        imageVideoPosterOverlay = (ImageView) activity.findViewById(R.id.imageVideoPosterOverlay);
        textLetter = (TextView) activity.findViewById(R.id.textLetter);
        textName = (TextView) activity.findViewById(R.id.textName);
        textInformation = (TextView) activity.findViewById(R.id.textInformation);
        textGenre = (TextView) activity.findViewById(R.id.textGenre);

        ratingBarContainer = (LinearLayout) activity.findViewById(R.id.ratingBarContainer);
        textRating = (TextView) activity.findViewById(R.id.textRating);
        ratingBarVideo = (RatingBar) activity.findViewById(R.id.ratingBarVideo);

        textWatched = (TextView) activity.findViewById(R.id.textWatched);
        imageWatched = (ImageView) activity.findViewById(R.id.imageWatched);
        watchedContainer = (LinearLayout) activity.findViewById(R.id.watchedContainer);
        storyContainer = (LinearLayout)  activity.findViewById(R.id.storyContainer);
        expandableText = (TextView)  activity.findViewById(R.id.expandable_text);
        expandCollapse = (ImageButton)  activity.findViewById(R.id.expand_collapse);
        textStory = (ExpandableTextView) activity.findViewById(R.id.textStory);

        textRelated = (TextView) activity.findViewById(R.id.textRelated);
        buttonRelatedMore = (TextView) activity.findViewById(R.id.buttonRelatedMore);
        optionContainer = (LinearLayout) activity.findViewById(R.id.optionContainer);
        imageTrailer = (ImageView) activity.findViewById(R.id.imageTrailer);
        textTrailer = (TextView) activity.findViewById(R.id.textTrailer);
        trailerContainer = (LinearLayout) activity.findViewById(R.id.trailerContainer);
        imageWatchlist = (ImageView) activity.findViewById(R.id.imageWatchlist);
        textWatchlist = (TextView) activity.findViewById(R.id.textWatchlist);
        watchListContainer = (LinearLayout) activity.findViewById(R.id.watchListContainer);
        imageDownload = (ImageView) activity.findViewById(R.id.imageDownload);
        textDownload = (TextView) activity.findViewById(R.id.textDownload);
        downloadContainer = (LinearLayout) activity.findViewById(R.id.downloadContainer);
        imageShare = (ImageView) activity.findViewById(R.id.imageShare);
        textShare = (TextView) activity.findViewById(R.id.textShare);
        shareContainer = (LinearLayout) activity.findViewById(R.id.shareContainer);
        imageReport = (ImageView) activity.findViewById(R.id.imageReport);
        textReport = (TextView) activity.findViewById(R.id.textReport);
        reportContainer = (LinearLayout) activity.findViewById(R.id.reportContainer);
        peopleContainer = (LinearLayout) activity.findViewById(R.id.peopleContainer);
        directorCastContainer = (LinearLayout) activity.findViewById(R.id.directorCastContainer);
        textDirectorLabel = (TextView) activity.findViewById(R.id.textDirectorLabel);
        textDirector = (TextView) activity.findViewById(R.id.textDirector);
        textCastLabel = (TextView) activity.findViewById(R.id.textCastLabel);
        textCast = (TextView) activity.findViewById(R.id.textCast);
        recyclerCredits = (RecyclerView) activity.findViewById(R.id.recyclerCredits);
        scenesContainer = (LinearLayout) activity.findViewById(R.id.scenesContainer);
        recyclerScenes = (RecyclerView) activity.findViewById(R.id.recyclerScenes);

		/* Set Listener */
        imageVideoPoster.setOnClickListener(this);
        imageVideoCover.setOnClickListener(this);
        buttonPlay.setOnClickListener(this);
        trailerContainer.setOnClickListener(this);
        watchListContainer.setOnClickListener(this);
        downloadContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        reportContainer.setOnClickListener(this);
        // Returns this so the call can be chained with setMovie.
        return this;

    }
    void populate() {

        // Letter mode is on if any of the three conditions holds. The same test makes onClick
        // ignore taps on the cover and poster, since no real image is loaded in this mode.
        if (AppConfig.isPublishing() || Prefs.isGoogle() || AppConfig.getServerInfo().control.imageLetter) {

            ColorGenerator defaultGenerator = ColorGenerator.DEFAULT;
            // Theme 0 takes its color from the ALTERNATE generator and any other theme from
            // DEFAULT; in both cases the color is derived from movie.name.
            int color1 = Prefs.getTheme() == 0 ? ColorGenerator.ALTERNATE.getColor(movie.name)
                    : defaultGenerator.getColor(movie.name);
            String name = movie.name;
            String compactName = name.replaceAll(" ", "");
            // For "The Matrix", removing spaces gives "TheMatrix", the first two characters "Th"
            // are kept and shown upper-cased as "TH". A one-character name keeps one character,
            // and an empty name gives an empty badge.
            String firstLetter = compactName.substring(0, Math.min(2, compactName.length()));

            textLetter.setVisibility(View.VISIBLE);
            String firstAlpha = firstLetter.toUpperCase();
            textLetter.setText(firstAlpha);
            imageVideoCover.setBackgroundColor(color1);
            imageVideoPoster.setBackgroundColor(color1);

            // Within letter mode, the watchlist entry shows only when letter mode came from the
            // server flag alone, not from publishing or the Google flag.
            if (!AppConfig.isPublishing() && !Prefs.isGoogle()) {
                watchListContainer.setVisibility(View.VISIBLE);
            } else {
                watchListContainer.setVisibility(View.GONE);
            }
        } else {
            textLetter.setVisibility(View.GONE);

            //load images
            ImageLoader.loadWithBlur(movie.getBackdrop(), imageVideoCover);
            // In image mode the watchlist entry is always shown.
            ImageLoader.loadWithBlur(movie.getPoster(), imageVideoPoster);
            watchListContainer.setVisibility(View.VISIBLE);
        }

        if (AppConfig.getServerInfo().control.imageOverlay > 0) {
            imageVideoCoverOverlay.setVisibility(View.VISIBLE);
            imageVideoPosterOverlay.setVisibility(View.VISIBLE);
            // The server value goes straight into setAlpha, where 1 is fully opaque; a value of 0
            // or less hides both overlays instead.
            imageVideoCoverOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
            imageVideoPosterOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
        } else {
            imageVideoCoverOverlay.setVisibility(View.GONE);
            imageVideoPosterOverlay.setVisibility(View.GONE);
        }

        textName.setText(movie.name);

        String countries = MovieTags.joinNames(MovieTags.getCountries(movie));
        String genres = MovieTags.joinNames(MovieTags.getGenres(movie));
        if (!TextUtils.isEmpty(genres)) {
            textGenre.setText(genres);
            textGenre.setVisibility(View.VISIBLE);
        } else {
            textGenre.setVisibility(View.GONE);
        }

        String duration = movie.duration;
        if (TextUtils.isEmpty(duration)) {
            duration = "";
        }

        // The text is built as countries | duration | year, skipping empty parts; for example
        // "France | 120 min | 2010", or just the year when both countries and duration are empty.
        String info = "";
        if (!TextUtils.isEmpty(countries)) {
            info += countries + " | ";
        }
        if (!TextUtils.isEmpty(duration)) {
            info += duration + " | ";
        }
        info += movie.year;
        if (!TextUtils.isEmpty(info)) {
            textInformation.setVisibility(View.VISIBLE);
            textInformation.setText(info);
        } else {
            textInformation.setVisibility(View.GONE);
        }

        float rating = (float) movie.rating;

        // String.format uses the default locale, so the decimal separator can be a comma. A rating
        // of exactly 0 hides the whole rating row, and nothing in this method makes it visible
        // again.
        textRating.setText(String.format("%.1f", movie.rating));
        ratingBarVideo.setRating(rating);
        if (rating == 0) {
            ratingBarContainer.setVisibility(View.GONE);
        }

        textStory.setText(movie.story);

        updateWatched();
        updateTrailer();
        updateWatchlist();
        updateDownload();
        updateShare();
        updateReport();
        updatePeople();
        updateScenes();

        // Publishing mode hides the poster and option rows after the updates above have set their
        // children, which overrides those settings.
        if (AppConfig.isPublishing()) {
            posterContainer.setVisibility(View.GONE);
            optionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Publishing mode always hides the watched row, and in that case the icon tint is not applied.
     */
    public void updateWatched() {
        if (AppConfig.isPublishing()) {
            watchedContainer.setVisibility(View.GONE);
            return;
        }

        // The stored date is looked up by the key name_year, for example "Heat_1995". An empty
        // result hides the row, and otherwise the date is inserted into the watched_on format
        // string.
        String date = Prefs.getWatchedDate(movie.name + "_" + movie.year);
        if (TextUtils.isEmpty(date)) {
            watchedContainer.setVisibility(View.GONE);
        } else {
            watchedContainer.setVisibility(View.VISIBLE);
            textWatched.setText(String.format(activity.getString(R.string.watched_on), date));
        }

        ThemeUtils.applyGrayImageTint(imageWatched);
    }

    /**
     * The trailer row shows only when the title has at least one trailer.
     */
    private void updateTrailer() {
        if (movie.getTrailers().size() > 0) {
            trailerContainer.setVisibility(View.VISIBLE);
        } else {
            trailerContainer.setVisibility(View.GONE);
        }
        ThemeUtils.applyDefaultImageTint(imageTrailer);
    }

    /**
     * Reflects whether the title is in AppConfig.getFavorites(): a filled check icon with the
     * accent tint when it is, and a plus icon with the default tint when it is not.
     */
    void updateWatchlist() {
        if (AppConfig.getFavorites().containsMovie(movie)) {
            imageWatchlist.setImageResource(R.drawable.ic_bookmark_check_fill);
            ThemeUtils.applyImageTint(imageWatchlist);
        } else {
            imageWatchlist.setImageResource(R.drawable.ic_bookmark_plus);
            ThemeUtils.applyDefaultImageTint(imageWatchlist);
        }
    }

    private void updateDownload() {

        if (movie.getDownloadLinks().size() > 0) {
            downloadContainer.setVisibility(View.VISIBLE);
        } else {
            downloadContainer.setVisibility(View.GONE);
        }

        ThemeUtils.applyDefaultImageTint(imageDownload);

        downloadContainer.setVisibility(View.GONE);
    }

    private void updateShare() {
        ThemeUtils.applyDefaultImageTint(imageShare);
    }

    private void updateReport() {
        ThemeUtils.applyDefaultImageTint(imageReport);
    }

    /**
     * Builds the three-column grid before the empty check, so the recycler exists even when a null
     * or empty list returns early. The caller's list is changed in place.
     */
    public void loadRelated(final ArrayList<ModelMovie> movies) {

        recyclerMovies = RecyclerSetup.setupGridRecycler(this.activity, R.id.recyclerMovies, 3);
        recyclerMovies.setNestedScrollingEnabled(false);

        if (ListUtils.isEmpty(movies)) {
            return;
        }

        // Removes only the first entry whose id equals the current title's. For 15 results that
        // include the current title, one entry is removed here and the cap below drops two more,
        // leaving 12.
        for (int i = 0; i < movies.size(); i++) {
            ModelMovie m = movies.get(i);
            if (m.id == movie.id) {
                movies.remove(i);
                break;
            }
        }
        // Keeps the first 12, whether or not the current movie was removed above.
        while (movies.size() > 12) {
            movies.remove(12);
        }
        final MovieAdapter adapter = new MovieAdapter(activity, movies, true);
        recyclerMovies.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This local movie shadows the field, so the tapped title opens: in DetailActivity
                // when it is a movie and in ShowActivity otherwise.
                ModelMovie movie = movies.get(position);

                if (movie.isMovie()) {
                    activity.startActivityWithAd(DetailActivity.createIntent(activity, movie));
                } else {
                    activity.startActivityWithAd(ShowActivity.newIntent(activity, movie));
                }
            }
        });

        buttonRelatedMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here movie is the field, so the full related list is requested for the current
                // title.
                Intent intent = MovieListRelatedActivity.createIntent(activity, movie.id);
                activity.startActivityWithAd(intent);
            }
        });
    }

    /**
     * Prefers structured credits and falls back to the comma-separated director and actor strings
     * only when credits is empty. Both strings must be non-null, because trim is called on them
     * before credits is checked.
     */
    private void updatePeople() {

        String director = movie.director.trim();
        String actor = movie.actor.trim();

        recyclerCredits.setNestedScrollingEnabled(false);

        peopleContainer.setVisibility(View.VISIBLE);

        if (!movie.credits.isEmpty()) {
            showCredits(movie.credits);
        } else {
            // The concatenation is empty only when both trimmed strings are empty, and in that
            // case the whole people section is hidden.
            if (TextUtils.isEmpty(director + actor)) {
                peopleContainer.setVisibility(View.GONE);
                return;
            }

            directorCastContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(director)) {
                textDirectorLabel.setVisibility(View.VISIBLE);
                textDirector.setVisibility(View.VISIBLE);
                // For "Ann,Bob ,  Cy", a space is added after each comma, which gives "Ann, Bob ,
                // Cy", and then runs of two or more spaces collapse to one, giving "Ann, Bob ,
                // Cy".
                director = director.replaceAll(",", ", ");
                director = director.replaceAll(" {2,}", " ");
                textDirector.setText(director);
            } else {
                textDirectorLabel.setVisibility(View.GONE);
                textDirector.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(actor)) {
                textCastLabel.setVisibility(View.VISIBLE);
                textCast.setVisibility(View.VISIBLE);

                actor = actor.replaceAll(",", ", ");
                actor = actor.replaceAll(" {2,}", " ");
                textCast.setText(actor);
            } else {
                textCastLabel.setVisibility(View.GONE);
                textCast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing for an empty list, leaving the people section as it was. Otherwise it replaces
     * the text fallback with the credit list.
     */
    public void showCredits(ArrayList<ModelCredit> credits) {
        if (!credits.isEmpty()) {
            peopleContainer.setVisibility(View.VISIBLE);
            directorCastContainer.setVisibility(View.GONE);

            creditAdapter = new CreditAdapter(activity, credits);
            recyclerCredits.setAdapter(creditAdapter);
            creditAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads the credit back from the adapter by position rather than indexing the
                    // credits argument.
                    ModelCredit credit = (ModelCredit) creditAdapter.getItem(position);
                    activity.startActivityWithAd(PersonActivity.newCreditIntent(activity, credit));
                }
            });
        }
    }

    private void updateScenes() {
        // With no images, the scenes row is hidden and no adapter is created.
        if (movie.getImages().isEmpty()) {
            scenesContainer.setVisibility(View.GONE);

        } else {
            scenesContainer.setVisibility(View.VISIBLE);
            recyclerScenes.setNestedScrollingEnabled(false);

            photoAdapter = new PhotoAdapter(activity, movie.getImages(), false);
            recyclerScenes.setAdapter(photoAdapter);
            photoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Passes the full image list together with the tapped index, so the gallery
                    // receives both the pictures and the one that was tapped.
                    activity.startActivityWithAd(GalleryActivity.createIntent(activity,
                            movie.name, movie.getImages(), position));
                }

            });

        }

    }
    @Override
    public void onClick(View view) {
        // Taps are routed by view id, and each action is carried out by the activity.
        if (view.getId() == R.id.buttonPlay) {
            activity.playMovie();
        } else if (view.getId() == R.id.trailerContainer) {
            activity.playTrailer();
        } else if (view.getId() == R.id.watchListContainer) {
            activity.onWatchlistClick();
        } else if (view.getId() == R.id.downloadContainer) {
            activity.placeholder();
        } else if (view.getId() == R.id.shareContainer) {
            activity.shareMovie();
        } else if (view.getId() == R.id.reportContainer) {
            activity.reportIssue();
        } else if (view.getId() == R.id.imageVideoPoster) {

            // Uses the same test as populate's letter mode: in that mode the poster holds no
            // loaded image, so a tap does nothing.
            if (AppConfig.isPublishing() || Prefs.isGoogle() || AppConfig.getServerInfo().control.imageLetter) {
                //do nothing with this photo
                return;
            }

            final String posterUrl = movie.getPoster();
            if (!TextUtils.isEmpty(posterUrl)) {
                activity.openGallery(posterUrl);
            }
        } else if (view.getId() == R.id.imageVideoCover) {

            if (AppConfig.isPublishing() || Prefs.isGoogle() || AppConfig.getServerInfo().control.imageLetter) {
                //do nothing with this photo
                return;
            }

            // Opens the backdrop URL, not the poster, despite the variable name; an empty URL is
            // ignored.
            final String posterUrl = movie.getBackdrop();
            if (!TextUtils.isEmpty(posterUrl)) {
                activity.openGallery(posterUrl);
            }
        }

    }
}
