/*
 * Stand-in for Realm's io.realm.RealmResults: what a RealmQuery found, as detached copies, and the
 * way to delete those objects from the in-memory store.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> stored;

    RealmResults(Realm realm, Class<E> clazz, List<E> stored) {
        this.realm = realm;
        this.clazz = clazz;
        this.stored = stored;
        for (E object : stored) {
            add(Realm.detach(object));
        }
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = realm.delete(clazz, stored);
        stored.clear();
        clear();
        return deleted;
    }
}
