/*
 * Fills a show's detail screen from one ModelMovie and sends the screen's clicks back to the
 * ShowActivity that owns it. bindViews looks up every view and makes this object the click
 * listener. populate then writes the images, title, info line, rating, story, director and cast,
 * and calls populateWatchlist and populateWatched, which read the stored favorites and watched
 * date each time they run. populateEpisodes and onRelatedLoaded fill the two recyclers, and
 * DetailDataLoader calls onRelatedLoaded as its related-movies listener. All methods share the
 * movie field and the view fields, so setMovie and bindViews come first.
 */
package com.jaldavio.android.activity.details;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.list.MovieListRelatedActivity;
import com.jaldavio.android.activity.util.MovieTags;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.EpisodeAdapter;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelEpisode;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.ListUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

/**
 * Binds and fills the show detail screen from one ModelMovie. Call setMovie and then bindViews
 * before any populate method, because they all read the movie and the bound views.
 */
public class DetailsView implements View.OnClickListener, DetailDataLoader.RelatedMoviesListener {

    /**
     * Kept as a plain View because the only thing done with it is setting a click listener.
     */
    private View reportButton;
    private ImageView backdropImage;
    private ImageView coverOverlayImage;
    private ImageButton playButton;
    private ImageView posterImage;
    private ImageView posterOverlayImage;
    private TextView nameText;
    private TextView infoText;
    private TextView genreText;
    private TextView ratingText;
    private RatingBar ratingBar;
    private Button trailerButton;
    private LinearLayout addButton;
    private TextView expandableLabel;
    private RecyclerView relatedRecycler;
    /**
     * The show on screen. Every populate method and click handler reads it, so it must be set
     * before any of them runs.
     */
    private ModelMovie movie;

    private ImageButton expandCollapseButton;
    private ExpandableTextView expandableText;
    private RecyclerView episodeRecycler;

    protected LinearLayout directorCastContainer;
    protected TextView directorText;
    protected TextView castText;

    protected TextView watchedText;
    protected ImageView watchedImage;
    protected LinearLayout watchedContainer;

    private ImageView addImage;
    private TextView addText;

    /**
     * The host screen: it is the source of findViewById and strings, and the target of every click
     * action (watchlist, report, play, opening related items).
     */
    ShowActivity activity;

    /**
     * Stores only the activity; no view is looked up until bindViews.
     */
    public DetailsView(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so calls chain, as in new DetailsView(activity).setMovie(m).bindViews().
     */
    public DetailsView setMovie(ModelMovie movie) {
        this.movie = movie;
        return this;
    }

    /**
     * The activity's content view must already be set. If an id is not in the layout, its field
     * stays null and the setOnClickListener calls below throw.
     */
    public DetailsView bindViews() {
        backdropImage = (ImageView) activity.findViewById(R.id.imageVideoCover);
        coverOverlayImage = (ImageView) activity.findViewById(R.id.imageVideoCoverOverlay);
        playButton = (ImageButton) activity.findViewById(R.id.buttonPlay);
        posterImage = (ImageView) activity.findViewById(R.id.imageVideoPoster);
        posterOverlayImage = (ImageView) activity.findViewById(R.id.imageVideoPosterOverlay);
        nameText = (TextView) activity.findViewById(R.id.textName);
        infoText = (TextView) activity.findViewById(R.id.textInformation);
        genreText = (TextView) activity.findViewById(R.id.textGenre);
        ratingText = (TextView) activity.findViewById(R.id.textRating);
        ratingBar = (RatingBar) activity.findViewById(R.id.ratingBarVideo);

        directorCastContainer = (LinearLayout) activity.findViewById(R.id.directorCastContainer);
        directorText = (TextView) activity.findViewById(R.id.textDirector);
        castText = (TextView) activity.findViewById(R.id.textCast);


        watchedText = (TextView) activity.findViewById(R.id.textWatched);
        watchedImage = (ImageView) activity.findViewById(R.id.imageWatched);
        watchedContainer = (LinearLayout) activity.findViewById(R.id.watchedContainer);

        trailerButton = (Button) activity.findViewById(R.id.buttonTrailer);
        addButton = (LinearLayout) activity.findViewById(R.id.buttonAdd);
        addImage = (ImageView) activity.findViewById(R.id.imageAdd);
        addText = (TextView) activity.findViewById(R.id.textAdd);

        // expandable text view
        expandableLabel = (TextView) activity.findViewById(R.id.expandable_text);
        expandCollapseButton = (ImageButton) activity.findViewById(R.id.expand_collapse);
        // The ExpandableTextView library widget works through child views with the ids
        // expandable_text and expand_collapse, the same ids looked up just above.
        expandableText = (ExpandableTextView) activity.findViewById(R.id.textStory);

        reportButton = activity.findViewById(R.id.buttonReport);

        // Only these four views get this object as listener; onClick tells them apart by view id.
        playButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);

        ThemeUtils.applyThemeButtonBackground(addButton);
        ThemeUtils.applyThemeImageTint(watchedImage);
        // The Button is cast to View so the same View-taking theme helper applies to it.
        ThemeUtils.applyThemeButtonBackground((View) trailerButton);
        return this;
    }


    /**
     * Needs setMovie and bindViews first. movie.director and movie.actor must be non-null, because
     * both are trimmed below.
     */
    void populate() {
        // Both the backdrop and the poster go through the blurring loader.
        ImageLoader.loadWithBlur(movie.getBackdrop(), backdropImage);
        ImageLoader.loadWithBlur(movie.getPoster(), posterImage);

        // A positive overlay value shows both overlays and uses that value as their alpha; zero or
        // a negative value hides them.
        if (AppConfig.getServerInfo().control.imageOverlay > 0) {
            coverOverlayImage.setVisibility(View.VISIBLE);
            posterOverlayImage.setVisibility(View.VISIBLE);
            // The overlay value is read from the server info and cast to float for View.setAlpha.
            coverOverlayImage.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
            posterOverlayImage.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
        } else {
            coverOverlayImage.setVisibility(View.GONE);
            posterOverlayImage.setVisibility(View.GONE);
        }

        nameText.setText(movie.name);

        // An empty joined string hides the genre line or leaves the country out of the info line.
        String countries = MovieTags.joinNames(MovieTags.getCountries(movie));
        String genres = MovieTags.joinNames(MovieTags.getGenres(movie));

        if (!TextUtils.isEmpty(genres)) {
            genreText.setText(genres);
            genreText.setVisibility(View.VISIBLE);
        } else {
            genreText.setVisibility(View.GONE);
        }

        // A null or empty duration becomes "", so it adds no part or separator.
        String duration = movie.duration;
        if (TextUtils.isEmpty(duration)) {
            duration = "";
        }
        String informationPart = "";
        if (!TextUtils.isEmpty(countries)) {
            informationPart += countries + " | ";
        }
        if (!TextUtils.isEmpty(duration)) {
            informationPart += duration + " | ";
        }
        // The year is always appended last, and a separator follows only the parts that are
        // present. For example, "USA", "45 min" and 2019 give "USA | 45 min | 2019", while no
        // country and no duration give just "2019".
        informationPart += movie.year;

        if (!TextUtils.isEmpty(informationPart)) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(informationPart);
        } else {
            infoText.setVisibility(View.GONE);
        }

        // One decimal place, so 7.46 shows as "7.5". The default locale is used, so the decimal
        // mark may be a comma.
        ratingText.setText(String.format("%.1f", movie.rating));
        // The bar gets the same value as the text, cast to float; how many stars it fills depends
        // on the bar's own settings.
        ratingBar.setRating((float) movie.rating);

        // The story goes to the ExpandableTextView, which handles collapsing and expanding it.
        expandableText.setText(movie.story);

        // Watchlist and watched state are refreshed on every populate from the stored favorites
        // and watched dates.
        populateWatchlist();
        populateWatched();

        {
            // Trimming makes a value with only spaces count as empty below.
            String director = movie.director.trim();
            String cast = movie.actor.trim();

            // The joined string is empty only when both the trimmed director and the trimmed cast
            // are empty.
            if (!TextUtils.isEmpty(director + cast)) {
                directorCastContainer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(director)) {
                    directorText.setVisibility(View.VISIBLE);
                    // Each comma gets a space after it, then runs of spaces collapse to one. For
                    // example, "A,B, C" becomes "A, B,  C" and then "A, B, C".
                    director = director
                            .replaceAll(",", ", ")
                            .replaceAll(" {2,}", " ");
                    // The label text is a fixed string in code, not a resource.
                    directorText.setText(String.format("Director : %s", director));
                } else {
                    directorText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(cast)) {
                    castText.setVisibility(View.VISIBLE);
                    // Same comma and space normalization as the director, so "X,Y" becomes "X, Y".
                    cast = cast
                            .replaceAll(",", ", ")
                            .replaceAll(" {2,}", " ");
                    castText.setText(String.format("Cast : %s", cast));
                } else {
                    castText.setVisibility(View.GONE);
                }
            } else {
                directorCastContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The key is name + "_" + year, so two titles with the same name and year share one watched
     * date. The tint is reapplied on every call.
     */
    public void populateWatched() {
        // For example, name "Name" and year 2019 give the key "Name_2019". An empty or missing
        // stored date hides the whole watched row.
        String watchedDate = Prefs.getWatchedDate(movie.name + "_" + movie.year);
        if (TextUtils.isEmpty(watchedDate)) {
            watchedContainer.setVisibility(View.GONE);
        } else {
            watchedContainer.setVisibility(View.VISIBLE);
            // The watched_on resource is used as a format with the stored date text put in as is.
            watchedText.setText(String.format(activity.getString(R.string.watched_on), watchedDate));
        }
        ThemeUtils.applyThemeImageTint(watchedImage);
    }

    /**
     * Only switches the icon and label between the remove and add forms. The favorites themselves
     * are changed by activity.handleWatchlistClick, not here.
     */
    void populateWatchlist() {
        // Whether the show is found depends on how ModelMovie defines equality.
        if (AppConfig.getFavorites().containsMovie(movie)) {
            addImage.setImageResource(R.drawable.ic_remove);
            addText.setText(activity.getString(R.string.string_remove_watch_list));
        } else {
            addImage.setImageResource(R.drawable.ic_add);
            addText.setText(activity.getString(R.string.string_add_watch_list));
        }
    }

   /**
    * The recycler is always configured. With no episodes it gets no adapter and stays empty.
    */
   void populateEpisodes() {
        // The recycler is looked up here rather than in bindViews, so it is found again on each
        // call.
        episodeRecycler = (RecyclerView) activity.findViewById(R.id.recyclerEpisode);
        episodeRecycler.setHasFixedSize(true);
        // A grid with span count 1 lays the episodes out in a single column.
        episodeRecycler.setLayoutManager(new GridLayoutManager(activity, 1));
        episodeRecycler.setNestedScrollingEnabled(false);
        if (ListUtils.isEmpty(movie.episode)) return;
        EpisodeAdapter adapter = new EpisodeAdapter(activity, movie);
        episodeRecycler.setAdapter(adapter);
        adapter.setListener(new EpisodeAdapter.EpisodeClickListener() {
            @Override
            public void onEpisodeClick(ModelEpisode episode, int index) {
                // A click plays the tapped episode through the activity.
                activity.playEpisode(episode);
            }
        });
    }

    /**
     * Changes the caller's list: the current show is removed from it and the list may be
     * shortened.
     */
    @Override
    public void onRelatedLoaded(ArrayList<ModelMovie> movies) {
        // The three-column grid is set up before the empty check, so with no related items the
        // recycler is configured but stays empty.
        relatedRecycler = RecyclerSetup.setupGridRecycler(activity, R.id.recyclerMovies, 3);
        relatedRecycler.setNestedScrollingEnabled(false);

        if (ListUtils.isEmpty(movies)) return;

        // remove current movie
        int exclude = -1;
        // Matches by id and removes only the first match.
        for (int i = 0; i < movies.size(); i++) {
            // The current show is found by comparing each item's id with the field movie's id.
            if (movies.get(i).id == movie.id) {
                exclude = i;
                break;
            }
        }
        if (exclude != -1) {
            movies.remove(exclude);
        }

        // Keeps the first 12.
        while (movies.size() > 12) {
            movies.remove(12);
        }

        MovieAdapter adapter = new MovieAdapter(activity, movies, true);
        relatedRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index points into the same list object that was handed to the adapter, after
                // the removals above.
                ModelMovie movie = movies.get(index);
                // Items that are movies open DetailActivity; all others open a new ShowActivity.
                if(movie.isMovie()) {
                    activity.startActivityWithAd(DetailActivity.createIntent(activity, movie));
                } else {
                    activity.startActivityWithAd(ShowActivity.newIntent(activity, movie));
                }
            }
        });

        // The More button gets its listener only after a non-empty related list has arrived. Here
        // movie is the field, so the related list opens for the current show's id.
        activity.findViewById(R.id.buttonMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = MovieListRelatedActivity.createIntent(activity, movie.id);
                activity.startActivityWithAd(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the add and report ids are handled here. Clicks on play and trailer also reach this
        // method but match neither branch.
        if (v.getId() == R.id.buttonAdd) {
            // The activity changes the watchlist; this view only shows the result through
            // populateWatchlist.
            activity.handleWatchlistClick();

        } else if (v.getId() == R.id.buttonReport) {
            // A dialog with a multi-line text field. The callback runs with the typed text when
            // the user submits it.
            new MaterialDialog.Builder(activity)
                    .title("Report")
                    .content("Please describe the issue here for \"" + movie.name + "\"")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                    .input("Report content", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Null or empty input sends no report.
                            if (!TextUtils.isEmpty(input)) {
                                // The report carries the show's name and url together with the
                                // typed text as a String.
                                activity.reportMovie(movie.name, movie.url, String.valueOf(input));
                            }
                        }
                    }).show();
        }
    }
}
