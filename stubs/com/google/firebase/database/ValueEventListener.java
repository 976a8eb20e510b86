// Stand-in for the Firebase Realtime Database listener (com.google.firebase.database, not
// served): called by the DatabaseReference stand-in, posted on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
