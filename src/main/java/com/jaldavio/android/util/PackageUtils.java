/*
 * Looks up a package's application info through the app context's package manager and reads its
 * enabled flag.
 */
package com.jaldavio.android.util;

import android.content.pm.PackageManager;

import com.jaldavio.android.MyApp;

public class PackageUtils {

    /**
     * True when the package is installed and enabled on this device.
     */
    public static boolean isPackageEnabled(String packageName) {
        try {
            return MyApp.getContext().getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
