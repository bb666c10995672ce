/*
 * Stand-in for Realm's io.realm.RealmSchema: only the column lookup that AvisEcheancesRealmProxy
 * makes. The in-memory store keeps objects, not columns, so there is nothing to look up.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

public final class RealmSchema {

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The in-memory store keeps objects, not columns: " + clazz.getName());
    }
}
