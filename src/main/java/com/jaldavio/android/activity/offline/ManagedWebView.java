/*
 * Owns a single WebView for the offline browsing screen. It builds and configures that view, wires
 * CustomChromeClient and PageClient back to itself, and loads an optional start URL with a shared
 * header map. Callers drive its lifecycle through pause, resume, stop, reload and destroy. After
 * destroy the view field is null, every method that touches it becomes a no-op, and isAttached
 * returns false. Most methods synchronize on the instance, so loads and teardown do not
 * interleave.
 */
package com.jaldavio.android.activity.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.web.HtmlBridge;

import java.util.Map;

public class ManagedWebView {

    private static final String TAG = "b";
    /**
     * Read once per process; gates the API-specific settings below.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Static, so each new instance overwrites the value read from the last WebView; it is used as
     * the user agent only below API 17.
     */
    private static String userAgent;
    @NonNull
    private final Paint paint = new Paint();
    @NonNull
    private final AdActivity context;
    @Nullable
    private final Map<String, String> headers = new ArrayMap<>();
    /**
     * Holds the last non-empty page title, set by CustomChromeClient.
     */
    private String referrer = "";
    private String url;
    @Nullable
    private WebView webView;

    @SuppressLint("AddJavascriptInterface")
    public ManagedWebView(@NonNull AdActivity context, @Nullable String url) {
        this.context = context;
        this.webView = new WebView(this.context);

        // generateViewId runs only above JELLY_BEAN, i.e. API 17 and up; older views keep no
        // generated id.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            this.webView.setId(View.generateViewId());
        this.webView.setDrawingCacheBackgroundColor(Color.WHITE);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);
        this.webView.setDrawingCacheEnabled(false);
        this.webView.setWillNotCacheDrawing(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //noinspection deprecation
            this.webView.setAnimationCacheEnabled(false);
            //noinspection deprecation
            this.webView.setAlwaysDrawnWithCacheEnabled(false);
        }

        this.webView.setBackgroundColor(Color.BLACK);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setSaveEnabled(true);
        this.webView.setNetworkAvailable(true);

        // Pages can reach the HtmlBridge under the name HtmlViewer only when AppConstants.flagR is
        // true.
        if (AppConstants.flagR) {
            //noinspection deprecation
            this.webView.addJavascriptInterface(new HtmlBridge(this.context), "HtmlViewer");
        }
        this.webView.setWebChromeClient(new CustomChromeClient(context, this));
        this.webView.setWebViewClient(new PageClient(context, this));

        // Read before applySettings, which on API 16 and below sets the user agent back from this
        // value.
        userAgent = webView.getSettings().getUserAgentString();
        configureSettings();
        applySettings(context);

        // A null, blank or whitespace-only URL creates the view without loading anything.
        if (url != null && !url.trim().isEmpty()) {
            this.webView.loadUrl(url, headers);
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public synchronized void applySettings(@NonNull Context context) {
        if (webView == null) return;

        WebSettings settings = webView.getSettings();

        headers.remove("DNT");
        headers.remove("X-Requested-With");
        headers.remove("X-Wap-Profile");

        settings.setDefaultTextEncodingName("UTF-8");

        settings.setGeolocationEnabled(false);
        if (sdkVersion < 19) {
            settings.setPluginState(WebSettings.PluginState.OFF);
        } else {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        if (sdkVersion >= 17) {
            // From API 17 the platform default agent for this context is used; earlier releases
            // fall back to the agent captured in the constructor.
            settings.setUserAgentString(WebSettings.getDefaultUserAgent(context));
        } else {
            settings.setUserAgentString(ManagedWebView.userAgent);
        }
        if (sdkVersion < 18) settings.setSavePassword(true);
        settings.setSaveFormData(true);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and only exists from Lollipop.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    @SuppressLint("NewApi")
    private void configureSettings() {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();

        if (sdkVersion < 18) settings.setAppCacheMaxSize(Long.MAX_VALUE);
        if (sdkVersion < 17) settings.setEnableSmoothTransition(true);
        if (sdkVersion > 16) settings.setMediaPlaybackRequiresUserGesture(true);
        if (sdkVersion >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        if (sdkVersion >= 16) {
            // Pages loaded from file URLs can still read files, but cannot reach other file or web
            // origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    public boolean isAttached() {
        return this.webView != null;
    }

    public synchronized void pause() {
        if (webView != null) webView.onPause();
    }

    public synchronized void resume() {
        if (webView != null) webView.onResume();
    }

    public synchronized void stop() {
        if (webView != null) webView.stopLoading();
    }

    public void setVisibility(int visibility) {
        if (webView != null) webView.setVisibility(visibility);
    }

    public synchronized void reload() {
        if (webView != null) webView.reload();
    }

    /**
     * Teardown order: detach the view from its parent, stop and pause loading, clear history, then
     * release it. The field is nulled last, so later calls are ignored.
     */
    public synchronized void destroy() {
        if (webView == null) return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.stopLoading();
        webView.onPause();
        webView.clearHistory();

        webView.setVisibility(View.GONE);
        webView.removeAllViews();
        webView.destroyDrawingCache();
        // WebView.destroy runs only on API 18 and above; on earlier releases the view is just
        // detached and hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.destroy();
        }
        this.webView = null;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Nullable
    public synchronized WebView getWebView() {
        return webView;
    }

    public synchronized void loadUrl(@NonNull String url) {
        this.url = url;
        if (webView != null) webView.loadUrl(url, headers);
    }

    /**
     * Merges hdr into the shared header map, overwriting duplicate keys, so these headers persist
     * for later loadUrl calls. A null hdr loads with the existing headers. url is recorded even
     * after destroy, but then nothing loads.
     */
    public synchronized void loadUrlWithHeaders(@NonNull String url, Map<String, String> hdr) {
        this.url = url;

        if (webView != null) {
            if (hdr != null) {
                for (Map.Entry<String, String> entry : hdr.entrySet()) {
                    this.headers.put(entry.getKey(), entry.getValue());
                }
            }

            webView.loadUrl(url, this.headers);
        }
    }
}
