/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a place in
 * the local database of FirebaseDatabase.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = key;
        return new DatabaseReference(database, childPath);
    }

    /**
     * Stores the value here, a bean as the map of its getters; null removes what is here.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) node.remove(path[path.length - 1]);
            else node.put(path[path.length - 1], toStored(value));
        }
    }

    /**
     * Answers once, later on the main thread, with what is stored here at that time.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Object read() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path) {
                if (!(node instanceof Map)) return null;
                node = ((Map<String, Object>) node).get(key);
            }
            return node;
        }
    }

    /**
     * Every value set goes through here, so a String, number or Map is stored as the map of its
     * getters; only get-prefixed getters are read, unlike Firebase, which stores those types as
     * they are and also reads is-getters and public fields.
     */
    private static Object toStored(Object value) {
        Map<String, Object> bean = new HashMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                    && getter.getDeclaringClass() != Object.class) {
                try {
                    Object field = getter.invoke(value);
                    if (field != null)
                        bean.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), field);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot read " + name, e);
                }
            }
        }
        return bean;
    }
}
