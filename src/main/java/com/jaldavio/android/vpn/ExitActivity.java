/*
 * Acts as a trampoline that ends the app's task. start launches it in a fresh, cleared task that
 * is hidden from recents and has no animation, and onCreate finishes it at once. On API 21 and
 * later it uses finishAndRemoveTask so the task is removed as well.
 */
package com.jaldavio.android.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class ExitActivity extends Activity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishTask();
    }

    private void finishTask() {
        // Below API 21 finishAndRemoveTask does not exist, so only the activity itself is
        // finished.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
