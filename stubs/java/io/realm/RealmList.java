/*
 * Stand-in for Realm's io.realm.RealmList: the list type of the models' to-many fields, an
 * ordinary list in the in-memory store.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
