/*
 * Holds static key strings filled from a_2.a when the class initializes, and builds hash strings
 * from them. getHashKey picks keyF for type 1 and keyE for any other type, and substitutes a value
 * derived from a string resource when that key is empty. It then appends three more a_2.a values.
 * getDefaultHash returns keyG, or a resource-derived value when keyG is empty.
 */
package com.jaldavio.android;

import android.text.TextUtils;

import com.jaldavio.android.util.StringObfuscator;
import io.michaelrocks.paranoid.a_2;

public class SignatureKeys {
    public static final String keyH = a_2.a(162);
    public static final String keyI = a_2.a(163);
    public static final String keyJ = a_2.a(164);
    public static final String keyK = a_2.a(165);
    public static final String keyL = a_2.a(166);
    public static final String keyM = a_2.a(167);
    public static final String keyN = a_2.a(168);
    public static final String keyO = a_2.a(169);
    public static final String keyP = a_2.a(170);
    public static final String keyQ = a_2.a(171);
    public static final String keyR = a_2.a(172);
    public static String keyA = a_2.a(173);
    public static String keyB = a_2.a(174);
    public static String keyC = a_2.a(175);
    /**
     * Copies AppConstants.flagS once, when the class initializes; later changes to flagS do not
     * reach keyD.
     */
    public static final boolean keyD = AppConstants.flagS;
    public static String keyE = a_2.a(176);
    public static String keyF = a_2.a(177);
    public static String keyG = a_2.a(178);
    // Written by the splash screens from the database config node.
    public static String defaultServer, secondServer, proxyServer, linkDeepGoogle, linkFbPage, linkInstallImage;

    public static String getHashKey(int type) {
        String hash = keyE;
        if (type == 1) {
            hash = keyF;
        }
        if (TextUtils.isEmpty(hash)) {
            // Only type 0 reads string_hash0. Type 1 and any other type, such as 2, read
            // string_hash1 when their key is empty.
            if (type == 0) {
                hash = StringObfuscator.decodeString(MyApp.getContext().getResources().getString(R.string.string_hash0));
            } else {
                hash = StringObfuscator.decodeString(MyApp.getContext().getResources().getString(R.string.string_hash1));
            }
        }
        String suffix = a_2.a(159);
        // The value at index 160 comes first, then suffix from index 159, then index 161.
        return hash + a_2.a(160) + suffix + a_2.a(161);
    }

    public static String getDefaultHash() {
        if (TextUtils.isEmpty(keyG)) {
            return StringObfuscator.decodeString(MyApp.getContext().getResources().getString(R.string.string_hash_1));
        }
        return keyG;
    }
}
