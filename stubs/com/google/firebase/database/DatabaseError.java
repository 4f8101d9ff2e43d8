package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError (see FirebaseDatabase): why a read failed.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Only toString carries the message here. Firebase's DatabaseError also offers getMessage
        // and getCode.
        return "DatabaseError: " + message;
    }
}
