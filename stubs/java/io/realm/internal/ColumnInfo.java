/*
 * Stand-in for Realm's io.realm.internal.ColumnInfo: the base of a generated proxy's column-index
 * holder (AvisEcheancesRealmProxy.AvisEcheancesColumnInfo), which keeps the indexes in its own fields.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

public abstract class ColumnInfo {

    protected ColumnInfo(int mapSize) {
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    /**
     * The index of the column of that name and type in the table, or -1 when it has none.
     */
    protected final long addColumnDetails(Table table, String columnName, RealmFieldType columnType) {
        for (long i = 0; i < table.getColumnCount(); i++) {
            if (columnName.equals(table.getColumnName(i)) && table.getColumnType(i) == columnType) {
                return i;
            }
        }
        return -1;
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
