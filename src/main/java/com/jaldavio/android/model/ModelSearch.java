/*
 * Serializable search filter that builds Retrofit calls for one page of titles, sending every
 * filter field along with the device id, the Google status and the platform tag.
 */
package com.jaldavio.android.model;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.util.DeviceIdentifier;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * A title search: 0 means any genre or country, type -1 any type, an empty name or year any.
 * orderby: 0 latest, 1 title, 2 rating, 3 year. One page holds PAGE_SIZE titles from offset.
 */
public class ModelSearch implements Serializable {
    /**
     * offset counts titles, so moving one page forward means adding 60.
     */
    public static final int PAGE_SIZE = 60;

    public String name = "";
    public String year = "";
    public int genre;
    public int country;
    public int type = -1;
    public int orderby;
    public int offset;

    public Call<ArrayList<ModelMovie>> createMoviesCall(int index) {
        // index picks which ApiClient service is used; the call is built here but not executed.
        return ApiClient.getService(index).searchMovies(name, genre, country, year, type, orderby, offset,
                PAGE_SIZE, DeviceIdentifier.deviceId(), Prefs.getGoogleStatus(), AppConstants.getPlatformTag());
    }

    public Call<ArrayList<ModelMovie>> createMoviesProxyCall(int hashIndex) {
        // Goes through ApiFactory's service and adds a last argument made of the hash key for
        // hashIndex followed by movies2.php.
        return ApiFactory.getService().searchMovies(name, genre, country, year, type, orderby, offset,
                PAGE_SIZE, DeviceIdentifier.deviceId(), Prefs.getGoogleStatus(), AppConstants.getPlatformTag(),
                SignatureKeys.getHashKey(hashIndex) + "movies2.php");
    }
}
