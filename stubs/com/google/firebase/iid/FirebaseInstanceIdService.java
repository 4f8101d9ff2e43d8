package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for FirebaseInstanceIdService, which the served firebase-iid 20.0.1 no longer holds
 * (token refreshes reach FirebaseMessagingService there). A service with the onTokenRefresh hook
 * that subclasses override; nothing here calls it.
 */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
