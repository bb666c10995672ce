/*
 * Stand-in for Realm's io.realm.internal.SharedRealm: the table lookups AvisEcheancesRealmProxy
 * makes on an opened Realm file. The in-memory store opens no file, so nothing extends it.
 */
package io.realm.internal;

public abstract class SharedRealm {

    public abstract boolean hasTable(String name);

    public abstract Table getTable(String name);

    public abstract String getPath();
}
