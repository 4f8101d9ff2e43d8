/*
 * Each index from 0 to 4 holds a base URL, a lazily built Retrofit and a lazily created
 * ApiService. Setting a URL clears that index's cached pair, so the next getService builds it
 * again against the new URL. All indexes share one OkHttpClient.
 */
package com.jaldavio.android.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients over the five endpoints that MyApp.initConfig sets, picked by index.
 */
public class ApiClient {

    /**
     * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] endpoints = new String[5];
    private static final Retrofit[] retrofits = new Retrofit[5];
    private static final ApiService[] services = new ApiService[5];
    private static OkHttpClient httpClient;

    public static void setPrimaryEndpoint(String url) {
        setEndpoint(0, url);
    }

    public static void setSecondaryEndpoint(String url) {
        setEndpoint(1, url);
    }

    public static void setTertiaryEndpoint(String url) {
        setEndpoint(2, url);
    }

    public static void setQuaternaryEndpoint(String url) {
        setEndpoint(3, url);
    }

    public static void setQuinaryEndpoint(String url) {
        setEndpoint(4, url);
    }

    private static synchronized void setEndpoint(int index, String url) {
        endpoints[index] = url;
        // Anyone still holding the old service keeps using the old base URL.
        retrofits[index] = null;
        services[index] = null;
    }

    public static synchronized ApiService getService(int index) {
        if (services[index] == null) services[index] = getRetrofit(index).create(ApiService.class);
        return services[index];
    }

    /**
     * The client of the primary endpoint.
     */
    public static Retrofit getInstance() {
        return getRetrofit(0);
    }

    private static synchronized Retrofit getRetrofit(int index) {
        // The endpoint must be set before first use, because Retrofit rejects a null base URL.
        if (retrofits[index] == null) {
            if (httpClient == null) {
                // Built once and shared by every endpoint: 15 seconds to connect and 30 seconds
                // per read.
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
            }
            retrofits[index] = new Retrofit.Builder()
                    .baseUrl(endpoints[index])
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofits[index];
    }
}
