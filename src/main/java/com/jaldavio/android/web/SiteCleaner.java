package com.jaldavio.android.web;

import android.os.Build;
import android.webkit.WebView;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.model.ModelSiteCleanItem;
import com.jaldavio.android.util.ListUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class SiteCleaner {
    /**
     * Filled once. It is never cleared, so later changes to the server list aren't picked up while
     * the process runs.
     */
    private static HashMap<String, String> siteScripts = new HashMap<>();

    public static void evaluateScript(WebView webView, String script) {
        // API 19 and newer use evaluateJavascript. Older versions run the script through loadUrl,
        // which needs the javascript: prefix that cleanPage adds.
        if(Build.VERSION.SDK_INT>=19) {
            webView.evaluateJavascript(script,null);
        }else{
            webView.loadUrl (script);
        }
    }
    private static void loadScripts() {
        if(!ListUtils.isEmpty (siteScripts)) return;
        final ArrayList<ModelSiteCleanItem> siteCleanList = AppConfig.getServerInfo().siteCleanList;
        if (ListUtils.isEmpty (siteCleanList)) {
            return;
        }
        for (final ModelSiteCleanItem item : siteCleanList) {
            // For a duplicate domain, the later list entry replaces the earlier one.
            siteScripts.put (item.domain, item.script);
        }
    }

    public static void cleanPage(final WebView webView, final String currentUrl) {
        if(!AppConstants.enabledSecond) return;
        // Cleanup is tied to the same server adblock setting as AdBlocker, so without server rules
        // no scripts run.
        if(AppConfig.getServerInfo ().adblock==null) return;
        loadScripts ();
        if (currentUrl == null) return;
        String host = null;
        try {
            host = AdBlocker.extractHost(currentUrl);
        } catch (final URISyntaxException ignored) {
            return;
        }
        final String script = siteScripts.get(host);
        if (ListUtils.isEmpty(script)) {
            return;
        }
        evaluateScript (webView,"javascript:"+script);
    }
}
