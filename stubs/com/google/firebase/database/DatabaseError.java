/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: part of a
 * small local database kept in memory for this process. The local database never fails, so
 * nothing makes one of these.
 */
package com.google.firebase.database;

public class DatabaseError {
}
