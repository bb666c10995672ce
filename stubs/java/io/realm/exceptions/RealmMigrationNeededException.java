/*
 * Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException: thrown by
 * AvisEcheancesRealmProxy when a Realm file's table does not match the model.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        super(message);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
