// Stand-in for the PDF engine's serialised-table builder. No engine reads the tables, so the
// builder records nothing and every table it finishes is empty.
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class FBSBuilder {

    public boolean forceDefaults;
    public ByteBuffer buffer = ByteBuffer.allocate(0);
    public int space;
    public int minAlign = 1;
    public boolean finished;

    public int createString(String s) { return 0; }

    public void prep(int size, int additionalBytes) { }

    public void putInt(int x) { }

    public void putLong(long x) { }

    public void putFloat(float x) { }

    public int offset() { return 0; }

    public int endVector() { return 0; }

    public void addOffset(int offset) { }
}
