// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): there is
// no database server; it serves the value tree of the JSON file assets/firebase_database.json,
// read through the default FirebaseApp's application context.
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {

    static final String ASSET = "firebase_database.json";

    private static FirebaseDatabase instance;

    private final Context context;
    private Object tree;

    private FirebaseDatabase(Context context) {
        this.context = context;
    }

    /** The database of the default FirebaseApp (which FirebaseApp.initializeApp must have made). */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The whole value tree, read from the asset once. */
    synchronized Object readTree() throws Exception {
        // The tree is read once and kept, so every listener sees the same values; the real
        // database keeps pushing server changes instead.
        if (tree == null) {
            try (InputStream in = context.getAssets().open(ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                tree = toValue(new JSONTokener(out.toString(StandardCharsets.UTF_8.name())).nextValue());
            }
        }
        return tree;
    }

    /** JSON to the value types the database hands out: Map, List, String, Boolean, Long, Double. */
    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            // An empty object stays an empty Map here, while the database stores nothing there and
            // its snapshot would give null.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return ((Number) json).doubleValue();
        if (json == JSONObject.NULL) return null;
        return json;
    }
}
