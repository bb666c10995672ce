/*
 * Stand-in for Realm's io.realm.RealmModel: the marker interface of every object the store keeps.
 */
package io.realm;

public interface RealmModel {
}
