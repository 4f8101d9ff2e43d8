/*
 * Fills a movie detail screen from one ModelMovie and routes its button taps back to the owning
 * DetailActivity. The order of calls matters: setMovie and bindViews must run before populate, the
 * two update methods, onClick or showRelated, because all of them read the stored movie and the
 * looked-up view fields. populate draws the images, text, rating, watched state and credits.
 * onClick forwards play and watch-list taps to the activity and opens a report dialog itself.
 * showRelated fills a three-column grid with at most 12 other movies and opens the matching detail
 * screen when one is tapped.
 */
package com.jaldavio.android.activity.details;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.ListUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

/**
 * View Binding works here
 */

public class DetailViewBinder implements View.OnClickListener {


    /**
     * These view fields stay null until bindViews runs, and the other methods use them without
     * null checks.
     */
    protected ImageView backdropImage;
    protected ImageView coverOverlay;
    protected ImageButton playButton;
    protected ImageView posterImage;
    protected ImageView posterOverlay;
    protected TextView nameText;
    protected TextView informationText;
    protected TextView genreText;
    protected TextView ratingText;
    protected RatingBar ratingBar;
    protected TextView watchedText;
    protected ImageView watchedImage;
    protected LinearLayout watchedContainer;
    protected LinearLayout directorCastContainer;
    protected TextView directorText;
    protected TextView castText;
    protected Button trailerButton;
    protected LinearLayout addButton;
    protected TextView expandableLabel;
    protected ImageButton expandCollapseButton;
    protected ExpandableTextView storyText;
    protected View reportButton;
    protected TextView titleText;

    /**
     * Set only by showRelated, not by bindViews.
     */
    protected RecyclerView relatedRecycler;

    protected ImageView addImage;
    protected TextView addText;
    /**
     * Stays null until setMovie is called; every method that reads it assumes it is already set.
     */
    private ModelMovie movie;

    /**
     * Supplies the view lookup and the string resources, and receives the play, watch-list, report
     * and navigation actions.
     */
    DetailActivity activity;

    public DetailViewBinder(DetailActivity activity) {
        this.activity = activity;
    }

    public DetailViewBinder setMovie(ModelMovie movie) {
        this.movie = movie;
        return this;
    }


    /**
     * findViewById only finds views in the layout the activity has already set, so this must run
     * after the content view exists. Each cast must match the view type in that layout, or a
     * ClassCastException is thrown here.
     */
    public DetailViewBinder bindViews() {

        backdropImage = (ImageView) activity.findViewById(R.id.imageVideoCover);
        coverOverlay = (ImageView) activity.findViewById(R.id.imageVideoCoverOverlay);
        playButton = (ImageButton) activity.findViewById(R.id.buttonPlay);
        posterImage = (ImageView) activity.findViewById(R.id.imageVideoPoster);
        posterOverlay = (ImageView) activity.findViewById(R.id.imageVideoPosterOverlay);
        nameText = (TextView) activity.findViewById(R.id.textName);
        informationText = (TextView) activity.findViewById(R.id.textInformation);

        genreText = (TextView) activity.findViewById(R.id.textGenre);
        ratingText = (TextView) activity.findViewById(R.id.textRating);
        ratingBar = (RatingBar) activity.findViewById(R.id.ratingBarVideo);
        watchedText = (TextView) activity.findViewById(R.id.textWatched);
        watchedImage = (ImageView) activity.findViewById(R.id.imageWatched);
        watchedContainer = (LinearLayout) activity.findViewById(R.id.watchedContainer);
        directorCastContainer = (LinearLayout) activity.findViewById(R.id.directorCastContainer);
        directorText = (TextView) activity.findViewById(R.id.textDirector);
        castText = (TextView) activity.findViewById(R.id.textCast);
        trailerButton = (Button) activity.findViewById(R.id.buttonTrailer);
        addButton = (LinearLayout) activity.findViewById(R.id.buttonAdd);
        addImage = (ImageView) activity.findViewById(R.id.imageAdd);
        addText = (TextView) activity.findViewById(R.id.textAdd);
        expandableLabel = (TextView) activity.findViewById(R.id.expandable_text);
        expandCollapseButton = (ImageButton) activity.findViewById(R.id.expand_collapse);
        storyText = (ExpandableTextView) activity.findViewById(R.id.textStory);
        reportButton = activity.findViewById(R.id.buttonReport);
        titleText = (TextView) activity.findViewById(R.id.textTitle);


        // All four buttons share this listener; onClick tells them apart by view id.
        playButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);

        ThemeUtils.applyThemeButtonBackground(addButton);
        ThemeUtils.applyThemeImageTint(watchedImage);
        ThemeUtils.applyThemeButtonBackground((View) trailerButton);

        return this;
    }

    void populate() {
        // Backdrop and poster both go through the blurring loader.
        ImageLoader.loadWithBlur(movie.getBackdrop(), backdropImage);
        ImageLoader.loadWithBlur(movie.getPoster(), posterImage);
        // A positive overlay value from the server config shows both overlays and uses that value
        // directly as their alpha; zero or less hides them.
        if (AppConfig.getServerInfo().control.imageOverlay > 0) {
            coverOverlay.setVisibility(View.VISIBLE);
            posterOverlay.setVisibility(View.VISIBLE);
            coverOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
            posterOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
        } else {
            coverOverlay.setVisibility(View.GONE);
            posterOverlay.setVisibility(View.GONE);
        }
        nameText.setText(movie.name);

        String countries = MovieTags.joinNames(MovieTags.getCountries(movie));
        String genres = MovieTags.joinNames(MovieTags.getGenres(movie));
        String durationString = movie.duration;
        // A null duration becomes "", so the checks below only ask whether it has text.
        if (TextUtils.isEmpty(durationString)) durationString = "";

        if (!TextUtils.isEmpty(genres)) {
            genreText.setText(genres);
            genreText.setVisibility(View.VISIBLE);
        } else {
            genreText.setVisibility(View.GONE);
        }

        // Fields are joined with " | " only when they have text; for example countries "US",
        // duration "120 min" and year 2010 give "US | 120 min | 2010", and with no countries "120
        // min | 2010".
        String _info = "";
        if (!TextUtils.isEmpty(countries)) {
            _info += countries + " | ";
        }
        if (!TextUtils.isEmpty(durationString)) {
            _info += durationString + " | ";
        }
        _info += movie.year;

        if (!TextUtils.isEmpty(_info)) {
            informationText.setVisibility(View.VISIBLE);
            informationText.setText(_info);
        } else {
            informationText.setVisibility(View.GONE);
        }


        // One decimal place, so a rating of 7.26 shows as "7.3"; the decimal separator follows the
        // device's default locale.
        ratingText.setText(String.format("%.1f", movie.rating));

        ratingBar.setRating((float) movie.rating);

        storyText.setText(movie.story);

        updateWatchList();
        updateWatched();

        String director, starring;
        // Both strings are trimmed and then joined for the emptiness test, so the whole credits
        // block is hidden only when both are blank.
        director = movie.director.trim();
        starring = movie.actor.trim();

        if (!TextUtils.isEmpty(director + starring)) {
            directorCastContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(director)) {
                directorText.setVisibility(View.VISIBLE);
                // A space is added after every comma and then any run of spaces is collapsed, so
                // "A,B" and "A, B" both end up as "A, B".
                director = director.replaceAll(",", ", ").replaceAll(" {2,}", " ");
                directorText.setText(String.format("Director : %s", director));
            } else {
                directorText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(starring)) {
                starring = starring.replaceAll(",", ", ").replaceAll(" {2,}", " ");
                castText.setVisibility(View.VISIBLE);
                castText.setText(String.format("Cast : %s", starring));
            } else {
                castText.setVisibility(View.GONE);
            }
        } else {
            directorCastContainer.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // Play and watch-list taps are handed to the activity; the watch-list label is not
        // refreshed here.
        if (v.getId() == R.id.buttonPlay) {
            activity.playMovie();
        } else if (v.getId() == R.id.buttonAdd) {

            activity.onWatchlistClick();
        } else if (v.getId() == R.id.buttonReport) {
            // The report dialog uses the movie name in its prompt and sends the name, the URL and
            // the typed text.
            new MaterialDialog.Builder(activity)
                    .title("Report")
                    .content("Please describe the issue here for \"" + movie.name + "\"")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
                            Typeface.create("sans-serif-light", Typeface.NORMAL))
                    .input("Report content", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Blank input closes the dialog without sending anything.
                            if (!TextUtils.isEmpty(input)) {
                                activity.reportMovie(movie.name, movie.url, String.valueOf(input));
                            }
                        }
                    }).show();


        }
    }


    public void updateWatched() {
        // The watched date is stored per name and year, for example "Title_2010", so two movies
        // with the same name and year share one entry.
        String dateString = Prefs.getWatchedDate(movie.name + "_" + movie.year);
        if (TextUtils.isEmpty(dateString)) {
            watchedContainer.setVisibility(View.GONE);
        } else {
            watchedContainer.setVisibility(View.VISIBLE);
            watchedText.setText(String.format(activity.getString(R.string.watched_on), dateString));
        }
        // The tint is applied again on every refresh, not only in bindViews.
        ThemeUtils.applyThemeImageTint(watchedImage);
    }

    void updateWatchList() {
        // Favorites are read on every call, so the icon and label only match the list as it was at
        // the moment of the call.
        if (AppConfig.getFavorites().containsMovie(movie)) {
            addImage.setImageResource(R.drawable.ic_remove);
            addText.setText(activity.getString(R.string.string_remove_watch_list));
        } else {
            addImage.setImageResource(R.drawable.ic_add);
            addText.setText(activity.getString(R.string.string_add_watch_list));
        }
    }

    void showRelated(final ArrayList<ModelMovie> movies) {

        // The grid is set up before the empty check, so the recycler exists even when there is
        // nothing to show.
        relatedRecycler = RecyclerSetup.setupGridRecycler(activity, R.id.recyclerMovies, 3);
        relatedRecycler.setNestedScrollingEnabled(false);
        if (ListUtils.isEmpty(movies))
            return;

        // Removes the first entry whose id matches the shown movie; the loop stops right after the
        // removal, so the shifted indexes are never read.
        for (int i = 0; i < movies.size(); i++) {
            // Remove current movie
            ModelMovie m = movies.get(i);
            if (m.id == movie.id) {
                movies.remove(i);
                break;
            }
        }

        // Keeps the first 12. The list is changed in place, and every holder of it sees the change.
        while (movies.size() > 12)
            movies.remove(12);

        // The adapter gets the same trimmed list that the click handler below indexes into.
        MovieAdapter adapter = new MovieAdapter(activity, movies, true);
        relatedRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position refers to the trimmed list, so it matches what the grid shows.
                ModelMovie m = movies.get(position);
                if (m.isMovie()) {
                    // Movies open another detail screen and anything else opens a show screen;
                    // both go through the activity's ad-aware start.
                    activity.startActivityWithAd(DetailActivity.createIntent(activity, m));
                } else {
                    activity.startActivityWithAd(ShowActivity.newIntent(activity, m));
                }
            }
        });

        activity.findViewById(R.id.buttonMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full related list is keyed by the shown movie's id.
                Intent i = MovieListRelatedActivity.createIntent(activity, movie.id);
                activity.startActivityWithAd(i);
            }
        });
    }


}
