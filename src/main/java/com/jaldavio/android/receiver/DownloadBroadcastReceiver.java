/*
 * Turns broadcast intents into calls on DownloadController, where the action string chooses
 * resume, pause or cancel and the EXTRA_DOWNLOAD_ID extra chooses which download.
 */
package com.jaldavio.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.download.DownloadController;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0 and is still passed on, and an action matching none of the
        // three strings is ignored.
        int downloadId = intent.getIntExtra("EXTRA_DOWNLOAD_ID", 0);
        if ("com.jaldavio.android.ACTION_RESUME".equals(intent.getAction())) { //Resume
            DownloadController.resume(downloadId);
        } else if ("com.jaldavio.android.ACTION_PAUSE".equals(intent.getAction())) { //Pause
            DownloadController.pause(downloadId);
        } else if ("com.jaldavio.android.ACTION_CANCEL".equals(intent.getAction())) { //Cancel
            DownloadController.cancel(downloadId);
        }

    }
}
