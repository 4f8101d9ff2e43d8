/*
 * Fetches one page of movies for the shared ModelSearch and appends it to the controller.
 * Endpoints are tried in the order AppConfig gives for positions 0, 1, 2 and so on. The loading
 * flag is set in load and cleared when a response arrives or when no endpoint is left. While it is
 * set, further load calls return at once.
 */
package com.jaldavio.android.activity.list;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelSearch;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieListLoader {


    /*  region  ==  Vars  ==  */
    private MovieListActivity activity;
    private ModelSearch search;
    private MovieListController controller;

    /**
     * True from load until handleResult runs or the endpoint order is exhausted.
     */
    private boolean loading = false;
    /*  endregion  ==  Vars  ==  */


    public MovieListLoader(MovieListActivity activity){
        this.activity = activity;
    }

    public MovieListLoader setSearch(ModelSearch search){
        this.search = search;
        return this;
    }

    public MovieListLoader setController(MovieListController controller){
        this.controller = controller;
        return this;
    }

    /*  region  ==  Loader  ==  */
    public void load() {
        if(loading)
            return;
        loading = true;
        controller.setLoading(true);

        // Each load starts from the first position in the configured order.
        requestPage(search, 0);
    }

    // Tries the endpoints in configured order, moving to the next one on failure
    private void requestPage(final ModelSearch search, final int order) {
        // A null search closes the activity instead of sending a request.
        if(search == null){
            activity.finish();
            return;
        }
        Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                handleResult(response);
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
                // Only a transport failure moves on to the next position. Any response, including
                // an unsuccessful one, ends the chain in handleResult.
                requestPage(search, order + 1);
            }
        };
        int index = AppConfig.getNetOrderAt(order);
        // Indices 0 and 1 use the direct call. Indices 2 and 3 use the proxy call with 0 and 1, so
        // 3 becomes 1. Any higher index means every endpoint failed, so loading is cleared and a
        // warning is shown.
        if (index < 2) {
            Call<ArrayList<ModelMovie>> call = search.createMoviesCall(index);
            call.enqueue(callback);
        } else if (index < 4) {
            Call<ArrayList<ModelMovie>> call = search.createMoviesProxyCall(index - 2);
            call.enqueue(callback);
        } else {
            controller.setLoading(false);
            loading = false;
            ToastUtils.showWarningToast(MyApp.getContext(), R.string.error_connect_server);
        }
    }

    private void handleResult(Response<ArrayList<ModelMovie>> response) {
        // An unsuccessful response appends nothing, but the loading state is still cleared so a
        // later load can run.
        if (response.isSuccessful()) {

            controller.appendMovies(response.body());

        }
        controller.setLoading(false);
        loading = false;
    }



    /*  endregion  ==  Loader  ==  */
}
