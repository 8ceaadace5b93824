// Stand-in for Firebase Realtime Database, which isn't served here: it reads the tree from the
// JSON file named by -Dfirebase.database.file.
package com.google.firebase.database;

/**
 * Receives the node a reference points at, or the failure to read it.
 */
public interface ValueEventListener
{
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
