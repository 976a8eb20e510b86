// Stand-in for Realm Java (io.realm.RealmObjectSchema): one class of a file during a migration.
// addField gives every stored record the new field with its default value.
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class RealmObjectSchema {
    private final JSONArray records;

    RealmObjectSchema(JSONArray records) {
        this.records = records;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        Object value;
        if (fieldType == boolean.class || fieldType == Boolean.class) {
            value = false;
        } else if (fieldType.isPrimitive() || Number.class.isAssignableFrom(fieldType)) {
            value = 0;
        } else if (fieldType == String.class && Arrays.asList(attributes).contains(FieldAttribute.REQUIRED)) {
            value = "";
        } else {
            value = JSONObject.NULL;
        }
        try {
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                // A field that is already there is left as it is, whereas Realm's addField throws
                // when the class already has that field.
                if (!record.has(fieldName)) {
                    record.put(fieldName, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
