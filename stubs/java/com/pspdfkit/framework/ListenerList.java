// Stand-in for the PDF SDK's listener list, safe to change while it is iterated.
package com.pspdfkit.framework;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) { listeners.addIfAbsent(listener); }

    public void remove(T listener) { listeners.remove(listener); }

    @Override
    public Iterator<T> iterator() { return listeners.iterator(); }
}
