/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's served artifact needs Android-only native
 * code). Base class of the persisted models; the in-memory store (io.realm.Realm) keeps copies of them.
 */
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /**
     * An unmanaged object is always valid; a proxy is valid while it is bound to a row.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
            return proxyState != null && proxyState.getRow$realm() != null;
        }
        return object != null;
    }
}
