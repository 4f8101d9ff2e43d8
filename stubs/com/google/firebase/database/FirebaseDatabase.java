package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served):
 * the database is read over HTTP as JSON the way Firebase's REST API serves it
 * (GET &lt;databaseUrl&gt;/&lt;path&gt;.json), from the url the default FirebaseApp's options carry
 * (string resource firebase_database_url). Here that is the server replacement (stubserver).
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(FirebaseApp.getInstance().getOptions().getDatabaseUrl());
        }
        return instance;
    }

    public DatabaseReference getReference() {
        // References start only from the root here. Firebase also has getReference(path) and
        // getReferenceFromUrl.
        return new DatabaseReference(url, "");
    }
}
