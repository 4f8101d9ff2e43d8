/*
 * Holds app-wide static values: string keys filled from a_2.a by fixed index when the class
 * initializes, public mutable flags and a counter, and three getters. getPlatformTag joins two
 * a_2.a values and picks the second one by WebView state. The two email getters prefer an address
 * from the server config over a built-in fallback.
 */
package com.jaldavio.android;

import android.text.TextUtils;

import com.jaldavio.android.activity.offline.WebViewVersions;
import com.jaldavio.android.config.AppConfig;
import io.michaelrocks.paranoid.a_2;

public class AppConstants {
    public static final String keyA = a_2.a(184);
    public static final String keyB = a_2.a(185);
    public static final String keyC = a_2.a(186);
    public static final String keyD = a_2.a(187);
    public static final String keyE = a_2.a(188);
    public static final String keyF = a_2.a(189);
    public static final String keyG = a_2.a(190);
    public static final String keyH = a_2.a(191);
    public static final String keyI = a_2.a(192);
    public static final String keyJ = a_2.a(193);
    public static final String keyK = a_2.a(194);
    public static final String keyL = a_2.a(195);
    public static final String keyM = a_2.a(196);
    public static final String keyO = a_2.a(197);
    public static final String keyP = a_2.a(198);
    private static final String keyX = a_2.a(199);
    private static final String keyY = a_2.a(200);
    public static final String keyW = a_2.a(201);
    /**
     * flagQ, flagR and flagS copy this value once, when the class initializes. They are public and
     * non-final, so other code may change them afterwards.
     */
    private static boolean defaultFlag = false;
    public static boolean flagQ = defaultFlag;
    public static boolean flagR = defaultFlag;
    public static boolean flagS = defaultFlag;
    public static String keyV = a_2.a(202);
    public static boolean enabledFirst = true;
    public static boolean enabledSecond = true;
    public static int counter = 0;

    public static String getPlatformTag() {
        // Index 179 is used when WebViewVersions.isGoogleWebViewOnly reports true for the app
        // context, otherwise 180. MyApp must already be constructed so that getContext() is
        // non-null.
        String extra = a_2.a(WebViewVersions.isGoogleWebViewOnly(MyApp.getContext()) ? 179 : 180);
        return a_2.a(181) + extra;
    }

    public static String getFeedbackEmail() {
        // AppConfig.getServerInfo() and its control field are dereferenced without checks, so both
        // must be non-null. A null or empty address falls back to a_2.a(182).
        if (AppConfig.getServerInfo().control.feedbackEmail == null ||
                TextUtils.isEmpty(AppConfig.getServerInfo().control.feedbackEmail)) {
            return a_2.a(182);
        }
        return AppConfig.getServerInfo().control.feedbackEmail;
    }

    public static String getReportEmail() {
        // Same rule as getFeedbackEmail, with a_2.a(183) as the fallback.
        if (AppConfig.getServerInfo().control.reportEmail == null ||
                TextUtils.isEmpty(AppConfig.getServerInfo().control.reportEmail)) {
            return a_2.a(183);
        }
        return AppConfig.getServerInfo().control.reportEmail;
    }
}
