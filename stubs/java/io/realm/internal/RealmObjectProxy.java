/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface of Realm's generated
 * proxy classes. The in-memory store makes no proxies, so the models' instanceof checks are false.
 */
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
