// Stand-in for Firebase Realtime Database, which isn't served here: it reads the tree from the
// JSON file named by -Dfirebase.database.file.
package com.google.firebase.database;

/**
 * Handed to onCancelled when the tree cannot be read.
 */
public class DatabaseError
{
}
