// Stand-in for Firebase Realtime Database, which isn't served here: it reads the tree from the
// JSON file named by -Dfirebase.database.file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A path in the tree ("a/b"). A listener gets the node there on the main thread, after the call
 * has returned, or onCancelled when the file is not set, missing or not JSON.
 */
public class DatabaseReference
{
    private final String path;

    DatabaseReference(String path)
    {
        this.path = path;
    }

    public String getKey()
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener)
    {
        // Fires once and re-reads the file each time, unlike Firebase, which keeps the listener
        // and calls it again on every change.
        new Handler(Looper.getMainLooper()).post(() -> {
            DataSnapshot root;
            try {
                String file = System.getProperty("firebase.database.file");
                if (file == null) {
                    throw new IOException("firebase.database.file is not set");
                }
                root = new DataSnapshot(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                listener.onCancelled(new DatabaseError());
                return;
            }
            listener.onDataChange(root.child(path));
        });
        return listener;
    }
}
