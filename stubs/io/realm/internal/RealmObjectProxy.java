// Stand-in for Realm Java (io.realm.internal.RealmObjectProxy): the interface of the proxy classes
// that Realm's bytecode transformer generates. The stand-in stores the model objects themselves,
// so no object is ever a proxy; the models only test for it.
package io.realm.internal;

/**
 * This stub declares only realm$injectObjectContext, while Realm's interface also has
 * realmGet$proxyState().
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
