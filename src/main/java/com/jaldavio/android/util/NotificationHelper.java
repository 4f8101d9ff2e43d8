/*
 * Builds download notifications on one low-importance channel, keyed by download id, so each call
 * replaces that download's earlier notification. showDownloadNotification draws progress and adds
 * control actions, and each action is a broadcast PendingIntent to DownloadBroadcastReceiver that
 * carries the id. showPlaybackNotification reuses the same id, so the finished notification takes
 * the place of the progress one. All three entry paths share builder for title and text, and share
 * manager, which creates the channel before posting.
 */
package com.jaldavio.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.receiver.DownloadBroadcastReceiver;

/**
 * Download notifications, one per download id. While a download has a progress maximum its
 * notification carries Pause (running) or Resume (paused) and Cancel, which reach
 * DownloadBroadcastReceiver; a finished download gets a notification that plays the file.
 */
public class NotificationHelper {
    /**
     * One channel id for every download notification, so on Android O and later they all share the
     * channel that manager creates.
     */
    private static final String CHANNEL_ID = "com.jaldavio.android.downloads";

    public static void showDownloadNotification(int downloadId, String title, boolean running,
                                                String fileName, int progress, int max) {
        Context context = MyApp.getContext();
        // The notification is ongoing only while the download runs, so a paused one can be swiped
        // away, and setOnlyAlertOnce keeps repeated progress updates from alerting again.
        NotificationCompat.Builder builder = builder(context, title, fileName)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : R.drawable.ic_notification)
                .setOngoing(running)
                .setOnlyAlertOnce(true)
                .setProgress(max, progress, false);
        // With max 0 no action is added, so a download without a known size shows no Pause, Resume
        // or Cancel.
        if (max > 0) {
            if (running) {
                builder.addAction(0, "Pause", action(context, "com.jaldavio.android.ACTION_PAUSE", downloadId, 0));
            } else {
                builder.addAction(0, "Resume", action(context, "com.jaldavio.android.ACTION_RESUME", downloadId, 1));
            }
            builder.addAction(0, "Cancel", action(context, "com.jaldavio.android.ACTION_CANCEL", downloadId, 2));
        }
        // notify with the download id replaces any notification already shown for that download
        // instead of adding a second one.
        manager(context).notify(downloadId, builder.build());
    }

    /**
     * Posts a notification that opens JiaoZiPlayerActivity on the downloaded file and clears
     * itself when tapped.
     */
    public static void showPlaybackNotification(int downloadId, String title, String fileName, String filePath) {
        Context context = MyApp.getContext();
        // The player takes the path as plain text, as the downloads list starts it.
        Intent intent = new Intent(context, JiaoZiPlayerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, filePath);
        // NEW_TASK is needed because the intent starts from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = builder(context, title, fileName)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, downloadId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager(context).notify(downloadId, builder.build());
    }

    private static NotificationCompat.Builder builder(Context context, String title, String fileName) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(fileName);
    }

    /**
     * Each download gets three distinct broadcast request codes, one per slot (0 pause, 1 resume,
     * 2 cancel): id 5 gives 15, 16 and 17. Distinct codes stop one action's PendingIntent from
     * being matched to and overwritten by another's under FLAG_UPDATE_CURRENT.
     */
    private static PendingIntent action(Context context, String action, int downloadId, int slot) {
        Intent intent = new Intent(context, DownloadBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_DOWNLOAD_ID", downloadId);
        return PendingIntent.getBroadcast(context, downloadId * 3 + slot, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs an existing channel, and creating one that
        // already exists leaves it in place, so doing this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
