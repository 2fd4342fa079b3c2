// Stand-in for Firebase Realtime Database (no server here): reads the tree from a local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Reads and parses the whole file anew on each call, on the caller's thread.
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        try {
            JSONTokener tokener = new JSONTokener(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            DataSnapshot snapshot = new DataSnapshot(DataSnapshot.fromJson(tokener.nextValue()));
            if (tokener.nextClean() != 0) {
                throw new JSONException("Unexpected data after the database tree");
            }
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    snapshot = snapshot.child(key);
                }
            }
            DataSnapshot node = snapshot;
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(node));
        } catch (Exception e) {
            DatabaseError error = new DatabaseError("Cannot read " + file + ": " + e);
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(error));
        }
    }
}
