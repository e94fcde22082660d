// Stand-in for Firebase's FirebaseInstanceId: getId() gives this installation's id, a random UUID made
// on first use and kept in the app's SharedPreferences (in memory only if FirebaseApp was not
// initialized). No server is contacted.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String id;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getId() {
        if (id != null) return id;
        SharedPreferences prefs = null;
        try {
            prefs = FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
            id = prefs.getString("id", null);
        } catch (IllegalStateException notInitialized) {
            // no FirebaseApp: the id lives as long as the process
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
            if (prefs != null) prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
