/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's served artifact needs Android-only native
 * code). Base class of the persisted models; the in-memory store (io.realm.Realm) keeps copies of them.
 */
package io.realm;

public abstract class RealmObject {
}
