/*
 * getRealm always refreshes the public field from RealmSingleton, so an instance placed there by
 * setRealm lasts only until the next getRealm call.
 */
package com.renralin.appsol.expensemanager.utils;

import io.realm.Realm;

/**
 * The later screens' name for RealmSingleton's shared Realm. The backup and restore code also sets
 * realm to an instance of a configuration of its own and reads it.
 */
public class RealmHelper {
    public static Realm realm;

    public static Realm getRealm() {
        realm = RealmSingleton.getRealm();
        return realm;
    }

    public static void setRealm(Realm realm) {
        RealmHelper.realm = realm;
    }

    // Closes the shared Realm, so that the next use reads its file again.
    public static void closeRealm() {
        // getRealm runs first, so this closes RealmSingleton's instance, not one set through
        // setRealm.
        getRealm().close();
    }
}
