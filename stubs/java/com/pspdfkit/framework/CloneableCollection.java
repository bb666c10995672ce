// Stand-in for the PDF SDK's set of changed property keys, in insertion order.
package com.pspdfkit.framework;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class CloneableCollection<T> implements DirtyKeyList<T>, Cloneable {

    private LinkedHashSet<T> items = new LinkedHashSet<>();

    public void add(T item) { items.add(item); }

    public void clear() { items.clear(); }

    public int size() { return items.size(); }

    @Override
    public Iterator<T> iterator() { return items.iterator(); }

    @Override
    @SuppressWarnings("unchecked")
    public CloneableCollection<T> clone() {
        try {
            final CloneableCollection<T> copy = (CloneableCollection<T>) super.clone();
            copy.items = new LinkedHashSet<>(items);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
