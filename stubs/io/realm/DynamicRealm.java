// Stand-in for Realm Java (io.realm.DynamicRealm): the view of a file that a migration gets, with
// its schema acting on the stored records by class name.
package io.realm;

import org.json.JSONObject;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(JSONObject classes) {
        schema = new RealmSchema(classes);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
