/*
 * Lists the calls the hosting activity must implement; CustomChromeClient and PageClient cast
 * their activity to this type and forward progress, load state and full-screen video events
 * through it.
 */
package com.jaldavio.android.activity.offline;

import android.view.View;
import android.webkit.WebChromeClient;

public interface WebViewCallbacks {
    void hideCustomView();
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation);
    void onProgressChanged(int progress);
    void updateLoadingState(String url, boolean finished);
}
