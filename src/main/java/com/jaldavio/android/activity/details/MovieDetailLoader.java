/*
 * Loads related movies and credits and reports a play event, each through a chain of server
 * attempts. Each fetch starts at attempt 0 and asks AppConfig for the server order at that
 * attempt. Orders 0 and 1 use ApiClient with that order, orders 2 and 3 use ApiFactory with hash
 * key order − 2 plus an endpoint path, and higher orders stop the chain. A transport failure
 * retries with attempt + 1, while any response, even an error status, ends the chain. Related
 * results go to both the view binder and the data callback, and credits go only to the data
 * callback.
 */
package com.jaldavio.android.activity.details;

import okhttp3.ResponseBody;

import android.view.View;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.DeviceIdentifier;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All data load methods are here
 */

public class MovieDetailLoader {


    /**
     * Both receivers are optional and set through the chained setters; a null receiver just skips
     * delivery.
     */
    DetailActivity activity;
    DetailViewBinder detailView;
    DetailViewBinder2 dataCallback;

    public MovieDetailLoader(DetailActivity activity) {

        this.activity = activity;
    }

    public MovieDetailLoader setDetailView(DetailViewBinder v) {
        this.detailView = v;
        return this;
    }

    public MovieDetailLoader setDataCallback(DetailViewBinder2 cb) {
        dataCallback = cb;
        return this;
    }

    public void loadRelated(final int movieId) {
        fetchRelated(movieId, 0);
    }


    // Each failure retries with the next server order until none is left
    private void fetchRelated(final int movieId, final int attempt) {
        // The spinner is shown again on each attempt and is hidden when a response arrives or when
        // no server order is left.
        activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        Callback<ArrayList<ModelMovie>> cb = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                onRelatedLoaded(response);
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
                fetchRelated(movieId, attempt + 1);
            }
        };

        String id = DeviceIdentifier.deviceId();
        String status = Prefs.getGoogleStatus();

        // For example, if attempt 0 maps to order 3, the request goes through ApiFactory with hash
        // key 1.
        int order = AppConfig.getNetOrderAt(attempt);
        if (order < 2) {
            ApiClient.getService(order)
                    .getRelatedMovies(movieId, 13, id, status, AppConstants.getPlatformTag()).enqueue(cb);
        } else if (order < 4) {
            ApiFactory.getService().getRelatedMovies(movieId, 13, id, status,
                    AppConstants.getPlatformTag(), SignatureKeys.getHashKey(order - 2) + "related_movies2.php").enqueue(cb);
        } else {
            // No orders are left, so nothing more is sent and the spinner is cleared.
            activity.findViewById(R.id.progress).setVisibility(View.GONE);
        }


    }

    /**
     * An unsuccessful status only hides the spinner, with no retry and no delivery.
     */
    private void onRelatedLoaded(Response<ArrayList<ModelMovie>> response) {
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        if (response.isSuccessful()) {
            ArrayList<ModelMovie> movies = response.body();
            // showRelated trims this same list in place before the data callback receives it, so
            // the callback sees the trimmed list.
            if (detailView != null)
                detailView.showRelated(movies);
            if (dataCallback != null)
                dataCallback.loadRelated(movies);
        }


    }

    public void loadCredits(final String movieId) {
        fetchCredits(movieId, 0);
    }

    /**
     * Unlike the related fetch, this fetch shows no progress, and when no order is left nothing is
     * enqueued and the chain ends silently.
     */
    private void fetchCredits(final String movieId, final int attempt) {

        Callback<ArrayList<ModelCredit>> cb = new Callback<ArrayList<ModelCredit>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelCredit>> call, Response<ArrayList<ModelCredit>> response) {
                onCreditsLoaded(response);
            }

            @Override
            public void onFailure(Call<ArrayList<ModelCredit>> call, Throwable t) {
                fetchCredits(movieId, attempt + 1);
            }
        };

        String id = DeviceIdentifier.deviceId();
        String status = Prefs.getGoogleStatus();

        int order = AppConfig.getNetOrderAt(attempt);
        if (order < 2) {
            ApiClient.getService(order)
                    .credits(movieId, id, status, AppConstants.getPlatformTag()).enqueue(cb);
        } else if (order < 4) {
            ApiFactory.getService().credits(movieId, id, status,
                    AppConstants.getPlatformTag(), SignatureKeys.getHashKey(order - 2) + "related_movies2.php").enqueue(cb);
        }

    }

    private void onCreditsLoaded(Response<ArrayList<ModelCredit>> response) {
        // Error statuses are dropped without a retry.
        if (response.isSuccessful()) {
            ArrayList<ModelCredit> list = response.body();
            if (this.dataCallback != null)
                dataCallback.showCredits(list);
        }


    }

    public void loadPlayed(final int lastMovieId, final int movieId) {
        fetchPlayed(lastMovieId, movieId, 0);
    }

    /**
     * Nothing is done with the reply; only a transport failure leads to another attempt, and the
     * chain ends once the order reaches 4 or more.
     */
    private void fetchPlayed(final int lastMovieId, final int movieId, final int attempt) {
        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fetchPlayed(lastMovieId, movieId, attempt + 1);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }
        };

        String id = DeviceIdentifier.deviceId();
        String status = Prefs.getGoogleStatus();

        int order = AppConfig.getNetOrderAt(attempt);
        if (order < 2) {
            ApiClient.getService(order)
                    .reportPlayed(lastMovieId, movieId, id, status, AppConstants.getPlatformTag()).enqueue(cb);
        } else if (order < 4) {
            ApiFactory.getService().reportPlayed(lastMovieId, movieId, id, status,
                    AppConstants.getPlatformTag(), SignatureKeys.getHashKey(order - 2) + "played_movies.php").enqueue(cb);
        }
    }
}
