// Stand-in for Firebase Realtime Database (no server here): reads the tree from a local JSON file.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
