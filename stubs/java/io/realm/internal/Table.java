/*
 * Stand-in for Realm's io.realm.internal.Table: the members AvisEcheancesRealmProxy calls. The
 * in-memory store keeps objects, not tables, so no Table is ever made; the static setters are
 * native, as in Realm, and no library backs them here.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

public abstract class Table {

    public abstract long getColumnCount();

    public abstract String getColumnName(long columnIndex);

    public abstract RealmFieldType getColumnType(long columnIndex);

    public abstract boolean hasPrimaryKey();

    public abstract long getPrimaryKey();

    public abstract boolean isColumnNullable(long columnIndex);

    public abstract String getName();

    public abstract long getNativePtr();

    public abstract void setLong(long columnIndex, long rowIndex, long value, boolean isDefault);

    public abstract void setString(long columnIndex, long rowIndex, String value, boolean isDefault);

    public abstract void setFloat(long columnIndex, long rowIndex, float value, boolean isDefault);

    public abstract void setNull(long columnIndex, long rowIndex, boolean isDefault);

    public static native void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault);

    public static native void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault);

    public static native void nativeSetFloat(long nativeTablePtr, long columnIndex, long rowIndex, float value, boolean isDefault);

    public static native void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault);
}
