// Stand-in for Realm Java (io.realm.RealmSchema): the classes of a file during a migration. A class
// comes into the file when it is created here or first used, so get() gives null for a class the
// file has never held.
package io.realm;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealmSchema {
    private final JSONObject classes;

    RealmSchema(JSONObject classes) {
        this.classes = classes;
    }

    public RealmObjectSchema create(String className) {
        // An existing class is returned as it is, whereas Realm's create throws for a class the
        // file already has.
        if (!classes.has(className)) {
            try {
                classes.put(className, new JSONArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return get(className);
    }

    public RealmObjectSchema get(String className) {
        JSONArray records = classes.optJSONArray(className);
        return records == null ? null : new RealmObjectSchema(records);
    }

    // Drops the class with all its records.
    public void remove(String className) {
        classes.remove(className);
    }
}
