/*
 * Exposes one method to page JavaScript that logs a page's HTML text under the --HTML-- tag.
 */
package com.jaldavio.android.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jaldavio.android.util.LogUtils;

public class HtmlBridge {
    private Context context;
    public HtmlBridge(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        LogUtils.debugLong ("--HTML--",html);
    }
}
