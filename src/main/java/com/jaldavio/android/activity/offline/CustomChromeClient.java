/*
 * Chrome client for the managed web page. It forwards progress and full-screen video events to the
 * hosting activity, which must implement WebViewCallbacks. It re-runs SiteCleaner.cleanPage
 * whenever an icon, a title or a progress update arrives, and it supplies the video poster and the
 * loading view. Its ManagedWebView owner stores the page title and reports whether the view is
 * still attached.
 */
package com.jaldavio.android.activity.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaldavio.android.R;
import com.jaldavio.android.web.SiteCleaner;

public class CustomChromeClient extends WebChromeClient {

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String TAG = "a";
    @NonNull
    private final WebViewCallbacks listener;
    @NonNull
    private final Activity activity;
    @NonNull
    private final ManagedWebView page;

    CustomChromeClient(@NonNull Activity activity, @NonNull ManagedWebView page) {
        this.activity = activity;
        // The cast throws ClassCastException here if the activity does not implement
        // WebViewCallbacks.
        this.listener = (WebViewCallbacks) activity;
        this.page = page;
    }

    @Override
    public void onReceivedIcon(@NonNull WebView view, Bitmap icon) {
        SiteCleaner.cleanPage(view, view.getUrl());
    }

    @Override
    public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
        if (title != null && !title.isEmpty()) {
            // The title is stored as the page's referrer; a null or empty title leaves the
            // previous value in place.
            page.setReferrer(title);
            if (view != null) SiteCleaner.cleanPage(view, view.getUrl());
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Progress updates that arrive after destroy() has detached the view are dropped.
        if (page.isAttached()) {
            listener.onProgressChanged(progress);
            SiteCleaner.cleanPage(view, view.getUrl());
        }
    }

    @Override
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        // The drawable is decoded again on every call and replaces the default poster shown before
        // video playback.
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.black);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // KitKat and below get an empty full-size frame instead of the inflated progress layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            FrameLayout progress = new FrameLayout(activity);
            progress.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return progress;
        } else {
            // Inflated with a null parent, so the layout params of the XML root are not applied.
            @SuppressLint("InflateParams") View progress = LayoutInflater.from(activity).inflate(R.layout.layout_video_loading_progress, null);
            return progress;
        }
    }

    @Override
    public void onHideCustomView() {
        listener.hideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        listener.showCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The callback comes before the orientation here, unlike in this override's own parameter
        // order.
        listener.showCustomViewWithOrientation(view, callback, requestedOrientation);
    }
}
