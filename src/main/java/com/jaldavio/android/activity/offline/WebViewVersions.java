/*
 * Reports which system WebView packages are installed by asking PackageManager for the Google and
 * the AOSP package names. Each lookup returns the version name, or "" when the package is missing,
 * and logs either way.
 */
package com.jaldavio.android.activity.offline;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class WebViewVersions {

    /**
     * True only when the Google package has a non-empty version and the AOSP one does not. For
     * example, Google present with AOSP missing gives true, while both present gives false.
     */
    public static boolean isGoogleWebViewOnly(Context context){
        String gVersion = getGoogleWebViewVersion(context);
        String aVersion = getAndroidWebViewVersion(context);
        return !TextUtils.isEmpty(gVersion) && TextUtils.isEmpty(aVersion);
    }

    /**
     * @return version of Google WebView or empty String if not present.
     */
    public static String getGoogleWebViewVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo("com.google.android.webview", 0);
            Log.d("WebViewUtils", "version name: " + pinfo.versionName);
            Log.d("WebViewUtils", "version code: " + pinfo.versionCode);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WebViewUtils", "Google Android System WebView is not found.");
        }
        return "";
    }

    /**
     * @return version of AOSP WebView or empty String if not present.
     */
    public static String getAndroidWebViewVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo("com.android.webview", 0);
            Log.d("WebViewUtils", "version name: " + pinfo.versionName);
            Log.d("WebViewUtils", "version code: " + pinfo.versionCode);
            // A null versionName counts as empty in isGoogleWebViewOnly, the same as a missing
            // package.
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WebViewUtils", "Google Android System WebView is not found.");
        }
        return "";
    }
}
