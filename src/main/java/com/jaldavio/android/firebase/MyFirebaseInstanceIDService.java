/*
 * Reacts to Firebase token refreshes by requesting the current token; the returned token is
 * discarded here.
 */
package com.jaldavio.android.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

 public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();
    }
}
