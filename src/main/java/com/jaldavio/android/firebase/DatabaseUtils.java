/*
 * Returns the Realtime Database child named from the package literal with dots replaced by
 * hyphens, since database keys may not contain dots.
 */
package com.jaldavio.android.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

 public class DatabaseUtils {
 	
 	public static DatabaseReference getRootReference() {
 		return FirebaseDatabase.getInstance().getReference().child("com.jaldavio.android".replace(".", "-"));
 	}
 }
