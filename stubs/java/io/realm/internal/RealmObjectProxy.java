/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface of Realm's generated
 * proxy classes. The in-memory store makes no proxies, so the models' instanceof checks are false.
 */
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {

    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();

    /**
     * An unmanaged copy made while detaching a graph, with the depth at which it was first reached.
     */
    class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
