// Stand-in for Realm Java (no Realm class of this name): the store behind all Realm instances of
// one file. It holds the model objects themselves per class, built by reflection over each model's
// declared fields (static, transient and @Ignore fields are not stored) without running their
// constructors. The file is JSON text: {"schemaVersion": n, "classes": {"Category": [{field: value,
// ...}], ...}}, a Date as milliseconds, a link as {"class": name, primary key field: value}. It is
// read when the first instance opens the file (migrating it when its version is lower) and written
// at each commit; a rollback returns to the last written state.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static Object unsafe;
    private static Method allocateInstance;

    private final RealmConfiguration configuration;
    private final String path;
    private int instances;
    private boolean writing;
    // class name -> records, as last written to the file
    private JSONObject committed;
    // classes read or changed since then, by simple name
    private final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
    long version;
    // grows with every change: RealmResults re-run their query when it has moved
    long changes;

    static RealmStore open(RealmConfiguration configuration) {
        String path = configuration.file.getAbsolutePath();
        RealmStore store = OPEN.get(path);
        if (store == null) {
            store = new RealmStore(configuration, path);
            OPEN.put(path, store);
        }
        store.instances++;
        return store;
    }

    private RealmStore(RealmConfiguration configuration, String path) {
        this.configuration = configuration;
        this.path = path;
        long wanted = configuration.getSchemaVersion();
        try {
            JSONObject root = configuration.file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(configuration.file.toPath()), StandardCharsets.UTF_8))
                    : null;
            version = root == null ? wanted : root.getLong("schemaVersion");
            committed = root == null ? new JSONObject() : root.getJSONObject("classes");
            if (version > wanted) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + version + ".");
            }
            // Only the version decides here. The stored fields are never compared with the model
            // classes, whereas Realm throws RealmMigrationNeededException when they differ, even
            // at an unchanged version.
            if (version < wanted) {
                // This throws an IllegalStateException, whereas Realm throws
                // RealmMigrationNeededException when the version rose and no migration is set.
                if (configuration.getMigration() == null) {
                    throw new IllegalStateException("Migration is required: " + path + " has schema version "
                            + version + ", the configuration " + wanted + ", and no migration is set.");
                }
                configuration.getMigration().migrate(new DynamicRealm(committed), version, wanted);
            }
            if (root == null || version < wanted) {
                version = wanted;
                write();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot open " + path, e);
        }
    }

    void release() {
        if (--instances == 0) {
            OPEN.remove(path);
        }
    }

    void begin() {
        if (writing) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        writing = true;
    }

    void commit() {
        try {
            JSONObject classes = new JSONObject();
            for (Iterator<String> it = committed.keys(); it.hasNext(); ) {
                String name = it.next();
                if (!tables.containsKey(name)) {
                    classes.put(name, committed.get(name));
                }
            }
            // Each loaded object is written with its present field values, including values set
            // outside a transaction. A managed Realm object throws when it is changed outside one.
            for (Map.Entry<String, List<RealmObject>> table : tables.entrySet()) {
                JSONArray records = new JSONArray();
                for (RealmObject object : table.getValue()) {
                    records.put(toJson(object));
                }
                classes.put(table.getKey(), records);
            }
            committed = classes;
            write();
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot write " + path, e);
        } finally {
            writing = false;
            changes++;
        }
    }

    void rollback() {
        // Objects handed out before the rollback keep their changed fields but leave the tables,
        // so later queries build new objects. In Realm, objects that existed before the
        // transaction stay valid and show the rolled-back values.
        tables.clear();
        writing = false;
        changes++;
    }

    private void write() throws IOException, JSONException {
        JSONObject root = new JSONObject().put("schemaVersion", version).put("classes", committed);
        Files.write(configuration.file.toPath(), root.toString(1).getBytes(StandardCharsets.UTF_8));
    }

    boolean isEmpty() {
        for (Iterator<String> it = committed.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!tables.containsKey(name) && committed.optJSONArray(name).length() > 0) {
                return false;
            }
        }
        for (List<RealmObject> table : tables.values()) {
            if (!table.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // The stored objects of a class, read from the last written state on first use.
    @SuppressWarnings("unchecked")
    <E> List<E> table(Class<E> clazz) {
        List<RealmObject> table = tables.get(clazz.getSimpleName());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz.getSimpleName(), table);
            JSONArray records = committed.optJSONArray(clazz.getSimpleName());
            try {
                for (int i = 0; records != null && i < records.length(); i++) {
                    table.add(fromJson(clazz, records.getJSONObject(i)));
                }
            } catch (ReflectiveOperationException | JSONException e) {
                throw new IllegalStateException("Cannot read " + clazz.getSimpleName() + " from " + path, e);
            }
        }
        return (List<E>) table;
    }

    void put(RealmObject object, boolean update) {
        checkWriting();
        try {
            Class<?> clazz = object.getClass();
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(Required.class) && field.get(object) == null) {
                    throw new IllegalArgumentException("Field '" + field.getName() + "' of "
                            + clazz.getSimpleName() + " does not support null values.");
                }
            }
            @SuppressWarnings("unchecked")
            List<RealmObject> table = (List<RealmObject>) table(clazz);
            if (indexOf(table, object) < 0) {
                Field key = primaryKey(clazz);
                int at = -1;
                for (int i = 0; key != null && i < table.size(); i++) {
                    if (Objects.equals(key.get(table.get(i)), key.get(object))) {
                        at = i;
                    }
                }
                if (at >= 0 && !update) {
                    throw new IllegalArgumentException("Primary key value already exists: " + key.get(object));
                }
                if (at >= 0) {
                    // The replaced object leaves the store with its old values. Realm instead
                    // updates the stored row, so its managed objects show the new values.
                    relink(table.set(at, object), object);
                } else {
                    table.add(object);
                }
                object.store = this;
            }
            // linked objects are stored with it
            for (Field field : fields(clazz)) {
                Object linked = field.get(object);
                if (linked instanceof RealmObject && indexOf(table(linked.getClass()), linked) < 0) {
                    put((RealmObject) linked, true);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        changes++;
    }

    void remove(RealmObject object) {
        checkWriting();
        List<?> table = table(object.getClass());
        int at = indexOf(table, object);
        if (at < 0) {
            throw new IllegalStateException("Object is no longer valid to operate on.");
        }
        table.remove(at);
        relink(object, null);
        changes++;
    }

    void clear(Class<? extends RealmObject> clazz) {
        checkWriting();
        List<? extends RealmObject> table = table(clazz);
        for (RealmObject object : new ArrayList<>(table)) {
            relink(object, null);
        }
        table.clear();
        changes++;
    }

    private void checkWriting() {
        if (!writing) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // Points the links to a replaced or deleted object at its successor (null when deleted).
    private void relink(RealmObject old, RealmObject successor) {
        if (old == successor) {
            return;
        }
        old.store = null;
        try {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    for (Field field : fields(object.getClass())) {
                        if (field.get(object) == old) {
                            field.set(object, successor);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(List<?> table, Object object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject toJson(RealmObject object) throws JSONException, IllegalAccessException {
        JSONObject record = new JSONObject();
        for (Field field : fields(object.getClass())) {
            Object value = field.get(object);
            if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof RealmObject) {
                // Realm stores a link to any model class, with or without a primary key.
                Field key = primaryKey(value.getClass());
                if (key == null) {
                    throw new IllegalStateException("The stand-in links only to classes with a @PrimaryKey: "
                            + value.getClass().getSimpleName());
                }
                value = new JSONObject().put("class", value.getClass().getSimpleName())
                        .put(key.getName(), key.get(value));
            }
            record.put(field.getName(), value == null ? JSONObject.NULL : value);
        }
        return record;
    }

    private RealmObject fromJson(Class<?> clazz, JSONObject record)
            throws ReflectiveOperationException, JSONException {
        // No constructor or field initializer runs here. In Realm, the proxy behind each read
        // object is a subclass of the model, so the model's constructor runs.
        RealmObject object = (RealmObject) allocate(clazz);
        object.store = this;
        for (Field field : fields(clazz)) {
            if (record.isNull(field.getName())) {
                continue;
            }
            Object value = record.get(field.getName());
            Class<?> type = field.getType();
            if (RealmObject.class.isAssignableFrom(type)) {
                Field key = primaryKey(type);
                Object wanted = ((JSONObject) value).get(key.getName());
                value = null;
                for (Object linked : table(type)) {
                    if (Objects.equals(key.get(linked), number(key.getType(), wanted))) {
                        value = linked;
                    }
                }
            } else if (type == Date.class) {
                value = new Date(((Number) value).longValue());
            } else if (value instanceof Number) {
                value = number(type, value);
            }
            field.set(object, value);
        }
        return object;
    }

    private static Object number(Class<?> type, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        return value;
    }

    // Builds a model object without running its constructor (the models' constructors query the
    // Realm for their next id).
    private static Object allocate(Class<?> clazz) throws ReflectiveOperationException {
        if (allocateInstance == null) {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            unsafe = theUnsafe.get(null);
            allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
        }
        return allocateInstance.invoke(unsafe, clazz);
    }

    // The stored fields of a model class, in declaration order.
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object value(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
