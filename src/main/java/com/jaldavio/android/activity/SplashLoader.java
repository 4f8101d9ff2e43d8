/*
 * Runs the splash-screen startup sequence. It gathers the device id, the last movie id and the
 * last server-info timestamp. Unless r.a() is true, it then resolves a country through two
 * geolocation lookups, and finally fetches server info through a chain of fallback clients. A
 * failed fetch retries with the next attempt index, which AppConfig.getNetOrderAt maps to a
 * client, and a successful response is stored in AppConfig. Every path that stops the chain ends
 * in Splash.onLoaderFinished.
 */
package com.jaldavio.android.activity;

import okhttp3.ResponseBody;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ServerInfo;
import com.jaldavio.android.util.DeviceIdentifier;

import de.blinkt.openvpn.core.r;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashLoader {

    /**
     * Receives the completion call; set once in the constructor.
     */
    private Splash splash;

    SplashLoader(Splash splash) {
        this.splash = splash;
    }

    /**
     * All work here is asynchronous, so this returns before any country or server info is known.
     */
    void startLoading() {
        final String deviceId = DeviceIdentifier.deviceId();
        final int lastMovieId = Prefs.getLastMovieId();
        // With no stored server info, "0" is sent as the last-updated value.
        final String lastUpdated = AppConfig.isServerInfoEmpty() ? "0" : AppConfig.getServerInfo().lastUpdated;
        // When r.a() is true, both lookups are skipped and an empty country is sent.
        if (r.a()) requestServers(deviceId, lastUpdated, lastMovieId, "", 0);
        else
            lookupGeoPluginCountry(new CountryCallback() {
                @Override
                public void onCountry(String country) {
                    // A null or empty result from the first lookup triggers the second one, whose
                    // result is passed on even if it is also empty.
                    if (country == null || country.isEmpty())
                        lookupIpApiCountry(new CountryCallback() {
                            @Override
                            public void onCountry(String country) {
                                requestServers(deviceId, lastUpdated, lastMovieId, country, 0);
                            }
                        });
                    else requestServers(deviceId, lastUpdated, lastMovieId, country, 0);
                }
            });
    }

    /**
     * Sends one server-info request for the given attempt index. On a transport failure it calls
     * itself with attempt + 1, so attempts 0, 1, 2 and so on walk through AppConfig's net order. A
     * non-2xx response arrives in onResponse rather than onFailure, so it ends the chain without a
     * retry.
     */
    private void requestServers(final String deviceId, final String lastUpdated, final int lastMovieId, final String country, final int attempt) {
        final Callback<ServerInfo> callback = new Callback<ServerInfo>() {

            @Override
            public void onResponse(Call<ServerInfo> call, Response<ServerInfo> response) {
                onServerResponse(response);
            }

            @Override
            public void onFailure(Call<ServerInfo> call, Throwable t) {
                requestServers(deviceId, lastUpdated, lastMovieId, country, attempt + 1);
            }
        };
        String googleStatus = Prefs.getGoogleStatus();

        // orders 0-1 use the fixed clients, 2-3 the alternate hosts; anything else gives up
        int netOrder = AppConfig.getNetOrderAt(attempt);
        if (netOrder < 2) {
            ApiClient.getService(netOrder).fetchServerInfo(lastMovieId, lastUpdated, country, deviceId, googleStatus, AppConstants.getPlatformTag()).enqueue(callback);
        } else if (netOrder < 4) {
            // Orders 2 and 3 map to hash key indexes 0 and 1, and that key joined with "vars2.php"
            // is passed as the last argument.
            ApiFactory.getService().fetchServerInfo(lastMovieId, lastUpdated, country, deviceId, googleStatus, AppConstants.getPlatformTag(), SignatureKeys.getHashKey(netOrder - 2) + "vars2.php").enqueue(callback);
        } else {
            proceed();
        }
    }

    private void onServerResponse(Response<ServerInfo> response) {
        // Only a successful response replaces the stored server info; after a failed one the old
        // value stays, yet the loader still finishes.
        if (response.isSuccessful())  AppConfig.setServerInfo(response.body());
        proceed();
    }

    /**
     * Asks the first geolocation service for a country code and answers the callback exactly once:
     * with the code on success, or with "" on a network, I/O or JSON failure.
     */
    private void lookupGeoPluginCountry(final CountryCallback callback) {
        ApiClient.getService(0).request("http://www.geoplugin.net/json.gp").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body and counts as a failed lookup.
                    if (response.body() == null) throw new IOException("HTTP " + response.code());
                    String res = response.body().string();
                    JSONObject obj = new JSONObject(res);
                    callback.onCountry(obj.getString("geoplugin_countryCode"));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a caught exception; on success the early return skips it.
                callback.onCountry("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onCountry("");
            }
        });
    }

    /**
     * Same contract as lookupGeoPluginCountry, against a second service whose JSON carries the
     * code in countryCode.
     */
    private void lookupIpApiCountry(final CountryCallback callback) {
        ApiClient.getService(0).request("http://ip-api.com/json").enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body and counts as a failed lookup.
                    if (response.body() == null) throw new IOException("HTTP " + response.code());
                    String res = response.body().string();
                    JSONObject obj = new JSONObject(res);
                    callback.onCountry(obj.getString("countryCode"));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCountry("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onCountry("");
            }
        });
    }

    /**
     * Single exit point; every path that ends the loading chain goes through here.
     */
    private void proceed() {
        splash.onLoaderFinished();
    }

    /**
     * Lets the two lookups chain asynchronously; an empty string means the lookup failed.
     */
    private interface CountryCallback {
        void onCountry(String country);
    }
}
