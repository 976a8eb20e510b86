// Stand-in for Realm Java (io.realm.RealmObject): base class of the models. An object is managed
// once it is stored (inserted, or read from the file) and until it is deleted.
package io.realm;

public abstract class RealmObject {
    // The store holding this object; null while unmanaged. Not a field of the model, so not stored.
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(this);
    }
}
