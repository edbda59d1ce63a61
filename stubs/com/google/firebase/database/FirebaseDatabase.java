/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a small local
 * database kept in memory for this process. It holds a tree of values, each place named by a path
 * of keys; a bean is stored as the map of its getters.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.split("/"));
    }
}
