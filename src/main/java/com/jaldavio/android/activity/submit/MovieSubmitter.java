/*
 * Sends a movie submission to a server, trying one endpoint per attempt and retrying after each
 * network failure. submit starts the chain at attempt 0. submitWithRetry asks AppConfig for the
 * order value of that attempt, uses it to pick one of two Retrofit services, and enqueues the
 * call. The callback either tells the SubmitActivity to show its success dialog or recurses with
 * the next attempt number. The activity reference is kept for the whole chain, so every callback
 * reports to the activity that created this object.
 */
package com.jaldavio.android.activity.submit;

import okhttp3.ResponseBody;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.util.DeviceIdentifier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieSubmitter {
    /**
     * Receives showSuccessDialog from every branch that ends the chain; it is set once in the
     * constructor.
     */
    SubmitActivity activity;

    public MovieSubmitter(SubmitActivity activity) {
        this.activity = activity;
    }

    public void submit(String name, final int genreId,
                       final int countryId, final String year,
                       final String story, final String url, final String cover) {
        // Attempt numbers count from 0, so the first request uses the order value stored at index
        // 0.
        submitWithRetry(name, genreId, countryId, year, story, url, cover, 0);
    }

    private void submitWithRetry(final String name, final int genreId,
                                 final int countryId, final String year,
                                 final String story, final String url,
                                 final String cover, final int attempt) {

        // Built again on each attempt, so each callback captures its own attempt number for the
        // retry.
        final Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for any HTTP reply, including non-2xx status codes, so
                // any reply that arrives ends the chain here.
                activity.showSuccessDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport failures reach onFailure; each one starts the next attempt with
                // the same form values.
                submitWithRetry(name, genreId, countryId, year, story, url, cover, attempt + 1);

            }
        };

        String deviceId = DeviceIdentifier.deviceId();
        String googleStatus = Prefs.getGoogleStatus();
        // Each failed attempt moves on to the next endpoint; once they run out the dialog is shown anyway
        int order = AppConfig.getNetOrderAt(attempt);
        // Order values 0 and 1 go to ApiClient as they are. Values below 0 also take this branch.
        if (order < 2) {
            Call<ResponseBody> request = ApiClient.getService(order).submitMovie(name, genreId, countryId, year, story, url, cover, deviceId, googleStatus, AppConstants.getPlatformTag());
            request.enqueue(cb);
        } else if (order < 4) {
            // Orders 2 and 3 share one ApiFactory service, and the order minus 2 picks the hash
            // key. For example, order 3 uses getHashKey(1) followed by "new_movie.php" as the last
            // argument.
            Call<ResponseBody> request = ApiFactory.getService().submitMovie(name, genreId, countryId, year, story, url, cover, deviceId, googleStatus, AppConstants.getPlatformTag(), SignatureKeys.getHashKey(order - 2) + "new_movie.php");
            request.enqueue(cb);
        } else {
            // Reached when the order is 4 or more, so no request is sent on this attempt.
            activity.showSuccessDialog();
        }
    }
}
