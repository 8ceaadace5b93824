// Stand-in for Firebase Realtime Database, which isn't served here: it reads the tree from the
// JSON file named by -Dfirebase.database.file.
package com.google.firebase.database;

/**
 * The database: hands out references into the tree.
 */
public class FirebaseDatabase
{
    public static FirebaseDatabase getInstance()
    {
        // A new object per call, where Firebase returns one shared instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path)
    {
        return new DatabaseReference(path);
    }
}
