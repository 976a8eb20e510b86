/*
 * Holds one cached Realm and reopens it lazily on the next getRealm call whenever any of the three
 * checks fails.
 */
package com.renralin.appsol.expensemanager.utils;

import io.realm.Realm;

/**
 * The main thread's Realm of the default configuration, shared by every caller and never closed
 * by them. A new default configuration (set when the app starts, or by a restore) gets a new
 * instance; so does a closed one.
 */
public class RealmSingleton {
    private static Realm realm;

    public static Realm getRealm() {
        // The configuration check is by reference, so a configuration built separately with equal
        // settings still opens a new instance.
        if (realm == null || realm.isClosed() || realm.getConfiguration() != Realm.getDefaultConfiguration()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }
}
