/*
 * Requests related titles for a movie id and passes a successful response to
 * MainActivity.showMovies. AppConfig.getNetOrderAt turns each retry index into a net order. Orders
 * below 2 use ApiClient with that order, and 2 or 3 use ApiFactory with a path prefixed by a hash
 * key chosen by order minus 2. An order of 4 or more sends nothing, so no callback runs and the
 * retries end. An unsuccessful HTTP response is dropped without a retry.
 */
package com.jaldavio.android.activity.main;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.DeviceIdentifier;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the home list for a movie id and hands the result to MainActivity.
 */
public class MovieLoader {
    MainActivity activity;

    public MovieLoader(final MainActivity activity) {
        this.activity = activity;
    }

    public void refresh(final int movieId) {
        fetchMovies(movieId, 0);
    }

    // On failure the request is retried with the next server in the configured order.
    private void fetchMovies(final int movieId, final int serverIndex) {

        Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(final Call<ArrayList<ModelMovie>> call, final Response<ArrayList<ModelMovie>> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(final Call<ArrayList<ModelMovie>> call, final Throwable t) {
                // Each failure starts a fresh request one index further on, so the chain lasts
                // until an order of 4 or more comes up or a response arrives.
                fetchMovies(movieId, serverIndex + 1);
            }
        };
        String deviceId = DeviceIdentifier.deviceId();
        String google = Prefs.getGoogleStatus();
        int netOrder = AppConfig.getNetOrderAt(serverIndex);
        // Example: order 3 uses SignatureKeys.getHashKey(1) in front of "related_movies2.php".
        if (netOrder < 2) {
            ApiClient.getService(netOrder).getRelatedMovies(movieId, 12,
                    deviceId, google, AppConstants.getPlatformTag()).enqueue(callback);
        } else if (netOrder < 4) {
            ApiFactory.getService().getRelatedMovies(movieId, 12,
                    deviceId, google, AppConstants.getPlatformTag(),
                    SignatureKeys.getHashKey(netOrder - 2) + "related_movies2.php").enqueue(callback);
        }
    }

    private void handleResponse(final Response<ArrayList<ModelMovie>> response) {
        // Only a successful response reaches the activity; other status codes end the load
        // quietly.
        if (response.isSuccessful()) {
            activity.showMovies(response.body());
        }
    }
}
