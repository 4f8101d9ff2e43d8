/*
 * Shows a grid of movies related to one movie and opens a detail or show screen when one is
 * tapped. The movie id travels through a static field set by createIntent, so an instance uses
 * whatever id the last createIntent call stored. onCreate builds the empty grid and then fetches
 * the list once. Endpoints are tried in the configured order, and here both a failure and an
 * unsuccessful response move on to the next one.
 */
package com.jaldavio.android.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.details.DetailActivity;
import com.jaldavio.android.activity.details.ShowActivity;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.DeviceIdentifier;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieListRelatedActivity extends AdActivity {


    /*  region  ==  Vars  ==  */
    private static int movieId;

    private AdView adView;
    private ViewStub loadingStub;
    private RecyclerView recyclerView;
    private MovieAdapter adapter;
    /*  endregion  ==  Vars  ==  */


    /*  region  ==  Construct  ==  */
    public static Intent createIntent(Context context, int movieId) {
        MovieListRelatedActivity.movieId = movieId;
        return new Intent(context, MovieListRelatedActivity.class);
    }
    /*  endregion  ==  Construct  ==  */


    /*  region  ==  Lifecycle  ==  */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setupToolbar("Suggestions for You");
        setupViews();
        adView = AdHelper.createAdmobBanner(this, 2);
        // This must follow setupViews, because the callbacks use the adapter and the loading stub
        // created there.
        loadRelated(movieId);
    }

    private void setupViews() {
        loadingStub = (ViewStub) findViewById(R.id.stubLoading);

        ArrayList<ModelMovie> movies = new ArrayList<>();
        recyclerView = RecyclerSetup.setupGridRecycler(this, R.id.recyclerMovies, 3);
        // The adapter starts empty, and the fetched movies are added later through addItems.
        adapter = new MovieAdapter(this, movies, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ModelMovie movie = adapter.getItem(position);
                // Items that report isMovie open DetailActivity, and all others open ShowActivity.
                if (movie.isMovie()) {
                    startActivityWithAd(DetailActivity.createIntent(MovieListRelatedActivity.this.activity, movie));
                } else {
                    startActivityWithAd(ShowActivity.newIntent(MovieListRelatedActivity.this.activity, movie));

                }
            }
        });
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
    /*  endregion  ==  Lifecycle  ==  */



    /*  region  ==  Loader  ==  */
    public void loadRelated(final int id) {
        fetchRelatedPage(id, 0);
    }

    // Tries the endpoints in configured order, moving to the next one on failure
    private void fetchRelatedPage(final int id, final int order) {
        // This is set again on each retry, so the stub stays visible until a result arrives or
        // every endpoint has failed.
        setLoading(true);
        Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                if (response.isSuccessful()) {
                    showMovies(response.body());
                } else {
                    // Unlike MovieListLoader, an unsuccessful response here also tries the next
                    // endpoint.
                    fetchRelatedPage(id, order + 1);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
                fetchRelatedPage(id, order + 1);
            }
        };
        // The device id and status are read again on every attempt and sent with the request.
        String deviceId = DeviceIdentifier.deviceId();
        String googleSt = Prefs.getGoogleStatus();

        int idx = AppConfig.getNetOrderAt(order);

        // Indices 0 and 1 call ApiClient's service for that index. Indices 2 and 3 call ApiFactory
        // with a full URL built from the hash key at idx - 2. Any higher index ends the attempts.
        if (idx < 2) {
            ApiClient.getService(idx).getRelatedMovies(id, 90, deviceId, googleSt, AppConstants.getPlatformTag()).enqueue(callback);
        } else if (idx < 4) {
            String url = SignatureKeys.getHashKey(idx - 2) + "related_movies2.php";
            ApiFactory.getService().getRelatedMovies(id, 90, deviceId, googleSt, AppConstants.getPlatformTag(), url).enqueue(callback);
        } else {
            // When every endpoint has failed, the stub is hidden without a message and the grid
            // stays as it was.
            setLoading(false);
        }
    }
    /*  endregion  ==  Loader  ==  */



    /*  region  ==  Functions  ==  */
    private void showMovies(ArrayList<ModelMovie> movies){
        // The movies are appended to whatever the adapter already holds.
        adapter.addItems(movies);
        setLoading(false);
    }

    /**
     * The loading indicator is the ViewStub itself, shown or hidden through its visibility.
     */
    void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingStub.setVisibility(View.VISIBLE);
        } else {
            loadingStub.setVisibility(View.GONE);
        }
    }

    /*  endregion  ==  Functions  ==  */


}
