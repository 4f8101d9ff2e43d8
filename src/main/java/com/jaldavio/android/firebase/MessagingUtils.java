/*
 * Subscribes this app instance to a Firebase Cloud Messaging topic by name.
 */
package com.jaldavio.android.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

 public class MessagingUtils {
 	
 	public static void subscribeTopic(String topic) {
 		FirebaseMessaging.getInstance().subscribeToTopic(topic);
 	}

}
