package com.jaldavio.android.activity.splash;

import okhttp3.ResponseBody;

import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.AppConstants;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ServerInfo;
import com.jaldavio.android.util.DeviceIdentifier;

import de.blinkt.openvpn.core.r;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryServerChecker {

    private NewSplashActivity activity;

    CountryServerChecker(NewSplashActivity activity) {
        this.activity = activity;
    }

    void checkServerAndStart() {
        final String deviceId = DeviceIdentifier.deviceId();
        final int lastMovieId = Prefs.getLastMovieId();
        final String lastUpdated = AppConfig.isServerInfoEmpty()? "0": AppConfig.getServerInfo().lastUpdated;

        if (r.a()) {
            // Skip country detection
            requestServer(deviceId, lastUpdated, lastMovieId, "", 0);
        } else {
            // Step 1: Try ip-api (HTTP) first
            detectCountryIpApi(new CountryCallback() {
                @Override
                public void onCountryResult(String countryCode) {
                    if (countryCode != null && !countryCode.isEmpty()) {
                        requestServer(deviceId, lastUpdated, lastMovieId, countryCode, 0);
                    } else {
                        // Step 2: Fallback to geoplugin (HTTP)
                        detectCountryGeoPlugin(new CountryCallback() {
                            @Override
                            public void onCountryResult(String countryCode2) {
                                requestServer(deviceId, lastUpdated, lastMovieId, countryCode2, 0);
                            }
                        });
                    }
                }
            });
        }
    }

    private void requestServer(String deviceId, String lastUpdated, int lastMovieId, String country, int attempt) {
        Callback<ServerInfo> callback = new Callback<ServerInfo>() {
            @Override
            public void onResponse(Call<ServerInfo> call, Response<ServerInfo> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<ServerInfo> call, Throwable t) {
                requestServer(deviceId, lastUpdated, lastMovieId, country, attempt + 1);
            }
        };

        String googleStatus = Prefs.getGoogleStatus();
        int netOrder = AppConfig.getNetOrderAt(attempt);

        if (netOrder < 2) {
            ApiClient.getService(netOrder).fetchServerInfo(lastMovieId, lastUpdated, country, deviceId, googleStatus, AppConstants.getPlatformTag()).enqueue(callback);
        } else if (netOrder < 4) {
            ApiFactory.getService().fetchServerInfo(lastMovieId, lastUpdated, country, deviceId, googleStatus, AppConstants.getPlatformTag(), SignatureKeys.getHashKey(netOrder - 2) + "vars2.php").enqueue(callback);
        } else {
            // No server left to try, continue to the next screen
            continueToNextScreen();
        }
    }

    private void handleResponse(Response<ServerInfo> response) {
        if (response.isSuccessful()) {
            AppConfig.setServerInfo(response.body());
        }
        continueToNextScreen();
    }

    private interface CountryCallback {
        void onCountryResult(String countryCode);
    }

    /**
     * Detect country via ip-api.com (JSON response, no key needed)
     * Also flags the ISP or organization when it contains "google"
     */
    private void detectCountryIpApi(final CountryCallback callback) {
        ApiClient.getService(0).request("http://ip-api.com/json")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An error status has no body and counts as a failed lookup.
                            if (response.body() == null) throw new IOException("HTTP " + response.code());
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            String countryCode = jsonObject.getString("countryCode");

                            // Check ISP for google
                            String isp = jsonObject.getString("isp");
                            String org = jsonObject.getString("org");
                            if (isp.toLowerCase().contains("google") || org.toLowerCase().contains("google")) {
                                Prefs.setGoogle(true);
                            }

                            callback.onCountryResult(countryCode);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCountryResult("");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onCountryResult("");
                    }
                });
    }

    /**
     * Detect country via geoplugin.net (JSON response, no key needed)
     */
    private void detectCountryGeoPlugin(final CountryCallback callback) {
        ApiClient.getService(0).request("http://www.geoplugin.net/json.gp")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An error status has no body and counts as a failed lookup.
                            if (response.body() == null) throw new IOException("HTTP " + response.code());
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            String countryCode = jsonObject.getString("geoplugin_countryCode");
                            callback.onCountryResult(countryCode);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCountryResult("");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onCountryResult("");
                    }
                });
    }

    private void continueToNextScreen() {
        activity.openNextScreen();
    }
}
