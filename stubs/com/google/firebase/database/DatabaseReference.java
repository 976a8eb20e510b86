// Stand-in for the Firebase Realtime Database reference (com.google.firebase.database, not
// served): a path into the local value tree. A value listener is called for real, posted on the
// main looper, with the snapshot at this path (onCancelled if the tree cannot be read); the
// tree is never written, so that one call is all it hears.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public final class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // No path check here; the database throws DatabaseException on keys with '.', '#', '$',
        // '[' or ']'.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object tree;
            try {
                tree = database.readTree();
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            listener.onDataChange(new DataSnapshot(tree).child(path));
        });
        return listener;
    }
}
