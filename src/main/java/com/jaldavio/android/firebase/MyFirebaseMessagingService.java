/*
 * Turns incoming Firebase data messages into system notifications that open NewSplashActivity.
 * onMessageReceived reads "title" and "body" from the data map and passes them to
 * showNotification. On Android O and later, showNotification posts through a notification channel;
 * on older versions it uses the support-library builder. A message with an empty data map, or
 * missing either field, produces no notification.
 */
package com.jaldavio.android.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.splash.NewSplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only data payloads are handled; a message whose data map is empty is ignored.
        if (remoteMessage.getData().size() > 0) {
            JSONObject jo = new JSONObject(remoteMessage.getData());

            String strMessage = null;
            String strTitle = null;

            try {
                // getString throws JSONException when a key is absent, which skips the
                // notification and only logs the error.
                strMessage = jo.getString("body");
                strTitle = jo.getString("title");

                // Every message uses the same id, so a new notification replaces any earlier one
                // still showing.
                int notificationId = 10000001 + 1;

                Intent mainIntent = new Intent(getApplicationContext(), NewSplashActivity.class);

                showNotification(mainIntent, notificationId, strTitle, strMessage);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void showNotification(Intent intent, int notificationId, String title, String body) {
        try {
            // The request code is the current time in milliseconds cast to int, giving each
            // PendingIntent a different code. FLAG_ONE_SHOT lets the intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // From API 26 a notification must belong to a channel. Creating a channel with an id
            // that already exists does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.jaldavio.android", "Channel One", NotificationManager.IMPORTANCE_HIGH);

                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(channel);

                Notification notification = new Notification.Builder(getApplicationContext(), "com.jaldavio.android")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigTextStyle().bigText(body))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .build();

                notificationManager.notify(notificationId, notification);

            } else {
                // Before API 26 there are no channels, so the support builder posts the same
                // content without one.
                Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .build();

                notificationManager.notify(notificationId, notification);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
