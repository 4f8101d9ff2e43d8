/*
 * Wraps the support library's self-permission check and permission request for storage, and reads
 * a request's result array.
 */
package com.jaldavio.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission checks and requests.
 */
public class PermissionUtils {

    /**
     * A fixed request code that callers can pass to requestPermissions and match when the results
     * come back.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** True when every requested permission was granted (and at least one was requested). */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted, so a request that returned no results never
        // passes.
        if (grantResults.length < 1) return false;
        for (int result : grantResults) {
            // One refusal fails the whole set: {GRANTED, DENIED} gives false.
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
