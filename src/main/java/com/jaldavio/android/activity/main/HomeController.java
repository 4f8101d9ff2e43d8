/*
 * Fills the main screen from the home section of the server info: a collapsing toolbar title, a
 * slide carousel of featured movies and a vertical list of categories. The constructor copies the
 * home data, and init then builds the toolbar, carousel and list in that order. updateMovies works
 * only after init has created the adapter. Tapping a slide or a movie opens the movie or show
 * screen, and a category's more button opens a full or related list, each through the activity's
 * ad-aware launcher. Carousel and list setup catch and print any exception, so a failure in one
 * leaves the rest of the screen running.
 */
package com.jaldavio.android.activity.main;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.details.DetailActivity;
import com.jaldavio.android.activity.details.ShowActivity;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.activity.list.MovieListRelatedActivity;
import com.jaldavio.android.activity.submit.SubmitActivity;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.HomeCategoryAdapter;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ColorGenerator;
import com.jaldavio.android.model.ModelHomeItem;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.StartupHome;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.ListUtils;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.ArrayList;

/**
 * Controller for controlling main activity content views.
 */
public class HomeController {
    /**
     * Home section of the server info, read once at construction. It may be null, which hides the
     * carousel and leaves the list empty.
     */
    private final StartupHome home;
    /**
     * Copy of the home categories handed to the adapter. It stays empty when home or its data is
     * missing.
     */
    private final ArrayList<ModelHomeItem> items;
    private MainActivity activity;
    private CarouselView carousel;
    private RecyclerView recyclerView;
    private HomeCategoryAdapter adapter;

    public HomeController(MainActivity activity) {
        this.activity = activity;
        home = AppConfig.getServerInfo().home;
        items = new ArrayList<>();
        if (home != null && !ListUtils.isEmpty(home.data)) items.addAll(home.data);
    }

    private void setupCarousel() {
        try {
            //Carousel
            carousel = activity.findViewById(R.id.carouselView);
            // No home data or no slides hides the carousel entirely instead of showing an empty
            // pager.
            if (home == null || home.slide == null || home.slide.size() == 0) {
                carousel.setVisibility(View.GONE);
            } else {

                carousel.setVisibility(View.VISIBLE);
                carousel.setSlideInterval(3000);
                carousel.setClickable(true);
                // The listener builds each page on demand from home.slide by position, so the page
                // count set below must match that list's size.
                carousel.setViewListener(new ViewListener() {
                    @Override
                    public View setViewForPosition(int position) {
                        final ModelMovie movie = home.slide.get(position);
                        View view = LayoutInflater.from(activity).inflate(R.layout.item_carousel, null);

                        //Set data to the view.
                        ImageView imageView = view.findViewById(R.id.imageView);
                        ImageView imageOverlay = view.findViewById(R.id.imageOverlay);
                        TextView textView = view.findViewById(R.id.textView);
                        String name = movie.name;
                        String text = name;
                        // The year is appended only when it is present and not already in the
                        // name: name Heat with year 1995 shows Heat (1995), while Heat 1995 is
                        // shown unchanged.
                        if (movie.year != null && !movie.year.isEmpty() && !name.contains(movie.year)) {
                            text = String.format("%s (%s)", movie.name, movie.year);
                        }
                        textView.setText(text);
                        // In publishing mode, in Google mode, or when the server asks for letter
                        // images, a solid color derived from the movie name replaces the poster.
                        // Theme 0 uses the default palette and any other theme uses the alternate
                        // one.
                        if (AppConfig.isPublishing() || Prefs.isGoogle() || AppConfig.getServerInfo().control.imageLetter) {
                            imageView.setBackgroundColor(Prefs.getTheme() == 0 ? ColorGenerator.DEFAULT.getColor(movie.name) : ColorGenerator.ALTERNATE.getColor(movie.name));
                        } else {
                            ImageLoader.load(movie.getPoster(), imageView);
                        }

                        //Set overlay
                        if (AppConfig.getServerInfo().control.imageOverlay > 0) {
                            imageOverlay.setVisibility(View.VISIBLE);
                            imageOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
                        } else {
                            imageOverlay.setVisibility(View.GONE);
                        }

                        //On click
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Movies open the detail screen; anything else opens the show
                                // screen.
                                if (movie.isMovie()) {
                                    activity.startActivityWithAd(DetailActivity.createIntent(activity, movie));
                                } else {
                                    activity.startActivityWithAd(ShowActivity.newIntent(activity, movie));
                                }
                            }
                        });
                        return view;
                    }
                });
                //Set the page count
                carousel.setPageCount(home.slide.size());
                carousel.setSlideInterval(5000);
                carousel.setPageTransformInterval(2500);
                carousel.setPageTransformer(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView(){
        try {
            //Set Data
            adapter = new HomeCategoryAdapter(activity,  items);
            adapter.setListener(new HomeCategoryAdapter.HomeItemListener() {
                @Override
                public void onMovieClicked(ModelHomeItem category, ModelMovie movie) {
                    if (movie.isMovie()) {
                        activity.startActivityWithAd(DetailActivity.createIntent(activity, movie));
                    } else {
                        activity.startActivityWithAd(ShowActivity.newIntent(activity, movie));
                    }
                }

                @Override
                public void onMoreClicked(ModelHomeItem category) {
                    // Related categories list movies tied to the last viewed movie id stored in
                    // prefs; other categories open their own full list.
                    if (category.related) {
                        Intent intent = MovieListRelatedActivity.createIntent(activity, Prefs.getLastMovieId());
                        activity.startActivityWithAd(intent);
                    } else {
                        Intent intent = MovieListActivity.createHomeItemIntent(activity, category);
                        activity.startActivityWithAd(intent);
                    }
                }
            });

            recyclerView = RecyclerSetup.setupLinearRecycler(activity, R.id.recyclerView);
            // Nested scrolling is turned off so the list moves with its parent layout instead of
            // scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);

            //Setup add content view
            if (AppConfig.isPublishing() || Prefs.isGoogle()) {
                if (ListUtils.isEmpty(items)) {
                    activity.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.openActivity(SubmitActivity.class);
                        }
                    });
                } else {
                    activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
                }
            } else {
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires init to have run first. Before that, or if list setup failed, adapter is null.
     */
    public void updateMovies(ArrayList<ModelMovie> movies) {
        adapter.setMovies(movies);
    }

    public void init(){
        // Toolbar setup runs outside any try block, so a missing toolbar layout throws here before
        // the carousel and list are built.
        setupToolbar();
        setupCarousel();
        setupRecyclerView();
    }

    private void setupToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = activity.findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(activity.getString(R.string.menu_home));
        collapsingToolbarLayout.setTitleEnabled(true);
        collapsingToolbarLayout.setCollapsedTitleTextColor(0xFFFFFFFF);
        // The expanded title is fully transparent, so the white title appears only once the
        // toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(0x00000000);
    }
}
