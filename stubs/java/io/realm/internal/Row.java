/*
 * Stand-in for Realm's io.realm.internal.Row: a row of a table, as AvisEcheancesRealmProxy reads
 * and writes it. The in-memory store keeps objects, not rows, so nothing implements it.
 */
package io.realm.internal;

public interface Row {

    long getLong(long columnIndex);

    String getString(long columnIndex);

    float getFloat(long columnIndex);

    void setLong(long columnIndex, long value);

    void setString(long columnIndex, String value);

    void setFloat(long columnIndex, float value);

    void setNull(long columnIndex);

    Table getTable();

    long getIndex();
}
