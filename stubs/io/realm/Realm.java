// Stand-in for Realm Java (io.realm.Realm), whose native library cannot load on the JVM. A Realm is
// one open handle on a RealmStore: the model objects themselves, shared by every instance opened
// on the same file and saved to that file at each committed transaction.
package io.realm;

import android.content.Context;

public class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    public static void init(Context context) {
        // Unlike Realm.init, no default configuration is set, so getDefaultInstance throws until
        // setDefaultConfiguration is called.
        applicationContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        }
        return new Realm(defaultConfiguration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    // Runs the transaction and commits it; any exception rolls every change back and is rethrown.
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.rollback();
            throw e;
        }
        store.commit();
    }

    // Stores the object; a stored object with the same primary key is an error.
    public void insert(RealmObject object) {
        // Here the argument itself becomes the managed object, whereas Realm's insert copies it
        // and leaves the argument unmanaged.
        store.put(object, false);
    }

    // Stores the object in place of the stored one with the same primary key, if any.
    public void insertOrUpdate(RealmObject object) {
        store.put(object, true);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Returns the argument itself, whereas Realm returns a managed copy and leaves the
        // argument unmanaged.
        store.put(object, true);
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        store.clear(clazz);
    }

    public boolean isEmpty() {
        return store.isEmpty();
    }

    // The schema version of the open file.
    public long getVersion() {
        return store.version;
    }

    public void close() {
        if (!closed) {
            closed = true;
            store.release();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
