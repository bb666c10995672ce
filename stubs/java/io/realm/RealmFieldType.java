/*
 * Stand-in for Realm's io.realm.RealmFieldType: the column types that AvisEcheancesRealmProxy names.
 */
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING,
    FLOAT
}
