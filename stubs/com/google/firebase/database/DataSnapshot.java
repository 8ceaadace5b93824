// Stand-in for Firebase Realtime Database, which isn't served here: it reads the tree from the
// JSON file named by -Dfirebase.database.file.
package com.google.firebase.database;

import org.json.JSONObject;

/**
 * A node of the tree as read from the JSON file.
 */
public class DataSnapshot
{
    private final Object value;

    DataSnapshot(Object value)
    {
        this.value = value;
    }

    public DataSnapshot child(String path)
    {
        Object node = value;
        for (String key : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return new DataSnapshot(node);
    }

    /**
     * The node's value as org.json gives it (String, Integer, Double, Boolean, JSONObject...);
     * null for a missing node or a JSON null.
     */
    public Object getValue()
    {
        // Firebase gives Long and Map where this gives Integer and JSONObject.
        return value == JSONObject.NULL ? null : value;
    }
}
