/*
 * All four entry points go through show, which chooses a short or long duration and makes sure
 * Toast.makeText runs on the main looper, posting to it when called from another thread.
 */
package com.jaldavio.android.custom.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short info toasts and long warning toasts, shown on the main thread whatever thread calls.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int messageRes) {
        // The resource string is read on the calling thread, before any posting.
        show(context, context.getString(messageRes), Toast.LENGTH_SHORT);
    }

    public static void showWarningToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showWarningToast(Context context, int messageRes) {
        show(context, context.getString(messageRes), Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String message, final int length) {
        // On the main thread the toast shows at once; from any other thread it is posted and runs
        // later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, length).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, length).show();
            }
        });
    }
}
