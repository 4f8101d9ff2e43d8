/*
 * Web client for the managed page. It answers blocked resource requests with an empty text
 * response and reports page start and finish to the hosting activity through WebViewCallbacks. It
 * runs SiteCleaner.cleanPage when a page finishes and replaces load errors with a generated
 * offline page. Blocking decisions come from the AdBlocker instance obtained for the activity.
 */
package com.jaldavio.android.activity.offline;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldavio.android.web.AdBlocker;
import com.jaldavio.android.web.SiteCleaner;

import java.io.ByteArrayInputStream;

public class PageClient extends WebViewClient {

    private final WebViewCallbacks listener;
    @NonNull
    private final Activity activity;
    @NonNull
    private final ManagedWebView holder;
    AdBlocker interceptor;

    PageClient(@NonNull Activity activity, @NonNull ManagedWebView holder) {
        this.activity = activity;
        this.listener = (WebViewCallbacks) activity;
        // Fetched once per client; both intercept overloads consult it.
        this.interceptor = AdBlocker.getInstance(activity);
        this.holder = holder;
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, @NonNull WebResourceRequest request) {
        // A blocked URL gets an empty text/plain body instead of the real resource.
        if (interceptor.isBlocked(request.getUrl().toString())) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
        }
        return super.shouldInterceptRequest(view, request);
    }

    @TargetApi(20)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Older overload taking only the URL; returning null lets the WebView load the resource
        // normally.
        if (interceptor.isBlocked(url)) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
        }
        return null;
    }

    @TargetApi(19)
    @Override
    public void onPageFinished(@NonNull WebView view, String url) {
        // The host hears of the finish only while the view is shown, but cleaning runs either way.
        if (view.isShown()) {
            listener.updateLoadingState(url, true);
            view.postInvalidate();
        }
        SiteCleaner.cleanPage(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Start events that arrive after destroy() are not forwarded.
        if (holder.isAttached()) listener.updateLoadingState(url, false);
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failing page is replaced with HTML built from its URL and loaded with a null base
        // URL.
        String offlinePage = OfflinePage.buildOfflinePage(failingUrl);
        view.loadDataWithBaseURL(null, offlinePage, "text/html", "utf-8", null);
    }
}
