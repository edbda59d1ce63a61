/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: part of a
 * small local database kept in memory for this process. See FirebaseDatabase.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
