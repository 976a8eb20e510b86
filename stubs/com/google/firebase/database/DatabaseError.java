// Stand-in for the Firebase Realtime Database error (com.google.firebase.database, not served):
// reported when the local value tree (assets/firebase_database.json) cannot be read.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
