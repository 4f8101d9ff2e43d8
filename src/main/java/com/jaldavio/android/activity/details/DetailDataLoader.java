/*
 * Fetches a title's related titles and reports a played pair of titles over the network, trying a
 * sequence of endpoints in turn. Each request method asks AppConfig.getNetOrderAt for the endpoint
 * choice at the current attempt index. Values below 2 pick an ApiClient service, 2 and 3 pick the
 * ApiFactory service with a signed path, and anything else ends the attempts. A transport failure
 * re-enters the same method with the index one higher, while any HTTP response, successful or not,
 * ends the chain. Related results go to up to two registered listeners, and the activity's
 * progress view tracks only the related request.
 */
package com.jaldavio.android.activity.details;

import android.view.View;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.DeviceIdentifier;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailDataLoader {

    /**
     * Used only to look up the progress view, both before enqueuing and when a related request
     * ends.
     */
    ShowActivity activity;
    /**
     * Both listeners are optional; a null one is skipped on delivery.
     */
    RelatedMoviesListener listener;
    RelatedMoviesListener secondListener;

    public DetailDataLoader(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so the setters can be chained after the constructor.
     */
    public DetailDataLoader setListener(RelatedMoviesListener listener) {
        this.listener = listener;
        return this;
    }

    public DetailDataLoader setSecondListener(RelatedMoviesListener secondListener) {
        this.secondListener = secondListener;
        return this;
    }

    /**
     * Always starts at attempt index 0; higher indexes are reached only through onFailure.
     */
    public void loadRelated(int movieId) {
        requestRelated(movieId, 0);
    }

    private void requestRelated(final int movieId, final int order) {

        activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                deliverRelated(response);
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable throwable) {
                // Only a transport failure moves on to the next endpoint. An HTTP error status
                // reaches deliverRelated instead and stops the chain there.
                requestRelated(movieId, order + 1);
            }
        };

        final String uuid = DeviceIdentifier.deviceId();
        final String googleStatus = Prefs.getGoogleStatus();
        // For example, if getNetOrderAt(1) gives 3, the second attempt uses the ApiFactory service
        // with hash key 1 in front of the endpoint file name.
        final int plusOrder = AppConfig.getNetOrderAt(order);

        if (plusOrder < 2) {
            Call<ArrayList<ModelMovie>> relatedCall = ApiClient.getService(plusOrder)
                    .getRelatedMovies(movieId, 13, uuid, googleStatus, AppConstants.getPlatformTag());
            relatedCall.enqueue(callback);
        } else if (plusOrder < 4) {
            // A plusOrder of 2 or 3 maps to hash key 0 or 1, and that key's value is prefixed to
            // the endpoint file name to form the path argument.
            Call<ArrayList<ModelMovie>> relatedCall = ApiFactory.getService()
                    .getRelatedMovies(movieId, 13, uuid, googleStatus, AppConstants.getPlatformTag(),
                            SignatureKeys.getHashKey(plusOrder - 2) + "related_movies2.php");
            relatedCall.enqueue(callback);
        } else {
            // Reached once every configured choice has failed: progress is hidden and no listener
            // is ever called.
            activity.findViewById(R.id.progress).setVisibility(View.GONE);
            //failed
        }

    }

    private void deliverRelated(Response<ArrayList<ModelMovie>> response) {
        // Progress is hidden for error responses too, but a non-success status calls no listener.
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        if (response.isSuccessful()) {
            ArrayList<ModelMovie> relatedMovies = response.body();
            // Both listeners receive the same list instance, so a change one makes to it, such as
            // removing items, is seen by the other.
            if (listener != null) listener.onRelatedLoaded(relatedMovies);
            if (secondListener != null) secondListener.onRelatedLoaded(relatedMovies);
        }
    }

    public void loadPlayed(int lastMovieId, int movieId) {
        requestPlayed(lastMovieId, movieId, 0);
    }

    /**
     * Uses the same endpoint rotation as requestRelated but shows no progress. When the choices
     * run out, the report is dropped without any signal.
     */
    private void requestPlayed(final int lastMovieId, final int movieId, final int order) {

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                requestPlayed(lastMovieId, movieId, order + 1);
            }

            // The response body is ignored, and an HTTP error status also ends the chain here
            // without a retry.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //do nothing
            }
        };

        final String uuid = DeviceIdentifier.deviceId();
        final String googleStatus = Prefs.getGoogleStatus();
        final int plusOrder = AppConfig.getNetOrderAt(order);

        if (plusOrder < 2) {
            Call<ResponseBody> playedCall = ApiClient.getService(plusOrder)
                    .reportPlayed(lastMovieId, movieId, uuid, googleStatus, AppConstants.getPlatformTag());
            playedCall.enqueue(callback);
        } else if (plusOrder < 4) {
            Call<ResponseBody> playedCall = ApiFactory.getService()
                    .reportPlayed(lastMovieId, movieId, uuid, googleStatus, AppConstants.getPlatformTag(),
                            SignatureKeys.getHashKey(plusOrder - 2) + "played_movies.php");
            playedCall.enqueue(callback);
        }

    }

    /**
     * Receives the related titles of a show; DetailsView and ShowDetailsView implement it.
     */
    public interface RelatedMoviesListener {
        void onRelatedLoaded(ArrayList<ModelMovie> movies);
    }
}
