// Stand-in for Firebase Realtime Database (no server here): reads the tree from a local JSON file.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        // Path unchecked; Firebase rejects invalid characters.
        return new DatabaseReference(path);
    }
}
