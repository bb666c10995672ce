/*
 * Stand-in for Realm's io.realm.internal.OsObject: the row creation AvisEcheancesRealmProxy calls.
 * The in-memory store keeps objects, not rows.
 */
package io.realm.internal;

public final class OsObject {

    private OsObject() {
    }

    public static long createRow(Table table) {
        throw new UnsupportedOperationException("The in-memory store keeps objects, not rows: " + table.getName());
    }
}
