// Stand-in for the PDF engine's cache of rendered pages. Nothing is rendered, so nothing is cached.
package com.pspdfkit.framework.jni;

public class NativePageCache {

    private int size;

    private NativePageCache(int size) { this.size = size; }

    public static NativePageCache create(int size) { return new NativePageCache(size); }

    public synchronized void setSize(int size) { this.size = size; }

    public void remove(String key) { }

    public void clear() { }
}
