/*
 * Stand-in for Realm's io.realm.RealmQuery: equality conditions on a model's fields, run against
 * the in-memory store (io.realm.Realm); what it finds comes out as detached copies.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition = object -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, realm.find(clazz, condition));
    }

    public E findFirst() {
        List<E> found = realm.find(clazz, condition);
        // Returns a detached copy, whereas Realm returns a managed object, so changes to it never
        // reach the store.
        return found.isEmpty() ? null : Realm.detach(found.get(0));
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        final Field field = Realm.field(clazz, fieldName);
        condition = condition.and(object -> Objects.equals(Realm.value(field, object), value));
        return this;
    }
}
