package com.jaldavio.android.activity.splash;

import a.ad;

import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.AppConstants;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.model.ServerInfo;
import com.jaldavio.android.util.DeviceIdentifier;
import com.google.a.a.a.a.a.a_2;

import de.blinkt.openvpn.core.r;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.b_2;
import retrofit2.d;
import retrofit2.l;

public class CountryServerChecker2 {

    private SplashActivity activity;

    CountryServerChecker2(SplashActivity activity) {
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
        d<ServerInfo> callback = new d<ServerInfo>() {
            @Override
            public void a(b_2<ServerInfo> call, l<ServerInfo> response) {
                handleResponse(response);
            }

            @Override
            public void a(b_2<ServerInfo> call, Throwable t) {
                requestServer(deviceId, lastUpdated, lastMovieId, country, attempt + 1);
            }
        };

        String googleStatus = Prefs.getGoogleStatus();
        int netOrder = AppConfig.getNetOrderAt(attempt);

        if (netOrder < 2) {
            ApiClient.getService(netOrder).fetchServerInfo(lastMovieId, lastUpdated, country, deviceId, googleStatus, AppConstants.getPlatformTag()).a(callback);
        } else if (netOrder < 4) {
            ApiFactory.getService().fetchServerInfo(lastMovieId, lastUpdated, country, deviceId, googleStatus, AppConstants.getPlatformTag(), SignatureKeys.getHashKey(netOrder - 2) + "vars2.php").a(callback);
        } else {
            // No server left to try, continue to the next screen
            continueToNextScreen();
        }
    }

    private void handleResponse(l<ServerInfo> response) {
        if (response.b()) {
            AppConfig.setServerInfo(response.c());
        }
        continueToNextScreen();
    }

    private interface CountryCallback {
        void onCountryResult(String countryCode);
    }

    /**
     * Detect country via ip-api.com (JSON response, no key needed)
     */
    private void detectCountryIpApi(final CountryCallback callback) {
        ApiClient.getService(0).fetchUrl("http://ip-api.com/json")
                .a(new d<ad>() {
                    @Override
                    public void a(b_2<ad> call, l<ad> response) {
                        try {
                            String json = response.c().e();
                            JSONObject jsonObject = new JSONObject(json);
                            String countryCode = jsonObject.getString("countryCode");
                            callback.onCountryResult(countryCode);
                            return;
                        } catch (IOException e) {
                            a_2.a(e);
                        } catch (org.json.JSONException e) {
                            a_2.a(e);
                        }
                        callback.onCountryResult("");
                    }

                    @Override
                    public void a(b_2<ad> call, Throwable t) {
                        callback.onCountryResult("");
                    }
                });
    }

    /**
     * Detect country via geoplugin.net (JSON response, no key needed)
     */
    private void detectCountryGeoPlugin(final CountryCallback callback) {
        ApiClient.getService(0).fetchUrl("http://www.geoplugin.net/json.gp")
                .a(new d<ad>() {
                    @Override
                    public void a(b_2<ad> call, l<ad> response) {
                        try {
                            String json = response.c().e();
                            JSONObject jsonObject = new JSONObject(json);
                            String countryCode = jsonObject.getString("geoplugin_countryCode");
                            callback.onCountryResult(countryCode);
                            return;
                        } catch (IOException e) {
                            a_2.a(e);
                        } catch (org.json.JSONException e) {
                            a_2.a(e);
                        }
                        callback.onCountryResult("");
                    }

                    @Override
                    public void a(b_2<ad> call, Throwable t) {
                        callback.onCountryResult("");
                    }
                });
    }

    private void continueToNextScreen() {
        activity.openNextScreen();
    }
}
