package com.jaldavio.android.activity.people;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.model.ModelPerson;
import com.jaldavio.android.util.DeviceIdentifier;
import com.jaldavio.android.util.LogUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller loading people list from server.
 */
public class PeopleLoader {
    private PeopleListController section;
    private PeopleListActivity activity;
    private boolean loading = false;
    private String query = "";

    public int offset = 0;
    public int pageSize = 60;

    public PeopleLoader(PeopleListActivity activity) {
        this.activity = activity;
    }

    public PeopleLoader setQuery(String query) {
        this.query = query;
        return this;
    }

    public PeopleLoader setSection(PeopleListController section) {
        this.section = section;
        return this;
    }

    /**
     * Ignores calls while a request is in flight; if the query changed meanwhile, its reply starts
     * the load again. loading is cleared in handleResponse or once every server has failed.
     */
    public void load() {
        if (loading) return;
        loading = true;
        section.showLoading(true);

        // attempt counts server attempts, not result pages, so each load starts again at the first
        // server in the network order.
        requestPage(query, 0);
    }

    private void requestPage(final String query, final int attempt) {
        if (query == null) {
            activity.finish();
            return;
        }

        Callback<ArrayList<ModelPerson>> callback = new Callback<ArrayList<ModelPerson>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelPerson>> call, Response<ArrayList<ModelPerson>> response) {
                // A reply to a query that has changed since is dropped, and the current one loads.
                if (!query.equals(PeopleLoader.this.query)) {
                    loading = false;
                    load();
                    return;
                }
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<ArrayList<ModelPerson>> call, Throwable t) {
                //Try the next server
                requestPage(query, attempt + 1);
            }
        };

        String deviceId = DeviceIdentifier.deviceId();
        String status = Prefs.getGoogleStatus();
        final int netOrder = AppConfig.getNetOrderAt(attempt);

        // Orders 0 and 1 use ApiClient. Orders 2 and 3 use ApiFactory with base URL 0 or 1 from
        // SignatureKeys. Order 4 or more means no server is left, so loading ends with an error
        // toast.
        if (netOrder < 2) {
            ApiClient.getService(netOrder)
                    .getPeople(query, offset, pageSize, deviceId, status, AppConstants.getPlatformTag())
                    .enqueue(callback);
        } else if (netOrder < 4) {
            String key = SignatureKeys.getHashKey(netOrder - 2);
            ApiFactory.getService()
                    .getPeople(query, offset, pageSize, deviceId, status, AppConstants.getPlatformTag(), key + "peoples.php")
                    .enqueue(callback);
        } else {
            section.showLoading(false);
            loading = false;
            ToastUtils.showToast(MyApp.getContext(), R.string.error_connect_server);
        }
    }

    private void handleResponse(Response<ArrayList<ModelPerson>> response) {
        if (response.isSuccessful()) {
            section.addPeople(response.body());
            // Offset advances by 60, matching pageSize, whatever number of people came back.
            offset += pageSize;
            LogUtils.info(">>> runSuccess: " + offset);
        }
        // An unsuccessful HTTP response is not retried on another server; it only ends loading.
        section.showLoading(false);
        loading = false;
    }
}
