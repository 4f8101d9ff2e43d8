/*
 * Application subclass that publishes itself as a static context. On start it installs MultiDex,
 * starts Crashlytics through Fabric, fills the API endpoints and the trailer watch URL from string
 * resources, and then configures g_2 with an h object. Other classes reach the context, a shared
 * cached thread pool and a lazily built PreferenceHelper through its static getters.
 */
package com.jaldavio.android;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.a.g_2;
import com.a.h;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.constant.Constants;
import com.jaldavio.android.model.ModelTrailer;
import com.jaldavio.android.util.PreferenceHelper;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MyApp extends Application {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks submitted through
     * getExecutor never wait for a free thread.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    private static MyApp app;
    private static PreferenceHelper preferences;

    public MyApp() {
        // Set in the constructor, before onCreate runs, so getContext() already works inside
        // onCreate and initConfig.
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        Fabric.with(this, new Crashlytics());
        initConfig();
        initHttp();
    }

    private void initHttp() {
        h config = h.f()
                .a(true)
                .a(30000)
                .b(30000)
                .a();
        g_2.a(getApplicationContext(), config);
    }

    public static PreferenceHelper getPreferences() {
        // Built on the first call with the application context and reused afterwards. It requires
        // the app object to exist already.
        if (preferences != null) {
            return preferences;
        }
        preferences = new PreferenceHelper(getContext());
        return preferences;
    }

    public static android.content.Context getContext() {
        return app;
    }

    public @NonNull
    static Executor getExecutor() {
        return executor;
    }

    /**
     * All endpoint templates, the trailer watch page's among them, go through the same two
     * substitutions, so every setter gets the same pair of values.
     */
    public static void initConfig() {
        // getContext() is dereferenced throughout, so this works only after the constructor has
        // stored app.
        String pLower = getContext().getString(R.string.string_key1);
        String pUpper = getContext().getString(R.string.string_key2);
        ApiClient.setPrimaryEndpoint(replaceTokens(getContext().getString(R.string.string_key11), pLower, pUpper));
        ApiClient.setSecondaryEndpoint(replaceTokens(getContext().getString(R.string.string_key12), pLower, pUpper));
        ApiClient.setTertiaryEndpoint(replaceTokens(getContext().getString(R.string.string_key13), pLower, pUpper));
        ApiClient.setQuaternaryEndpoint(replaceTokens(getContext().getString(R.string.string_key14), pLower, pUpper));
        ApiClient.setQuinaryEndpoint(replaceTokens(getContext().getString(R.string.string_key15), pLower, pUpper));
        ModelTrailer.setWatchUrl(replaceTokens(getContext().getString(R.string.trailer_watch_url), pLower, pUpper));
    }

    // Substitutes the two placeholder tokens in the source with the given values.
    private static String replaceTokens(String source, String valLower, String valUpper) {
        // String.replace substitutes every literal occurrence, without regex. The second replace
        // runs on the result of the first, so a valLower that itself contains KEY_SECONDARY is
        // substituted as well.
        return source.replace(Constants.KEY_PRIMARY, valLower).replace(Constants.KEY_SECONDARY, valUpper);
    }
}
