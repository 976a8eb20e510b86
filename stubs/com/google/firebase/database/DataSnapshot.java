// Stand-in for the Firebase Realtime Database snapshot (com.google.firebase.database, not
// served): the value at one path of the local value tree. getValue gives a Boolean, Long,
// Double, String, Map or List, or null where the path holds nothing, as the database does.
package com.google.firebase.database;

import java.util.Map;

public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The snapshot at a relative path ("a" or "a/b"); empty where nothing is stored. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            // A List node gives null here; the database lets child("0") reach array items.
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    public Object getValue() {
        return value;
    }
}
