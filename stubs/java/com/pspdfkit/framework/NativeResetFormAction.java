// Stand-in for the PDF engine's reset-form action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeResetFormAction {

    public long getFlags() { return 0; }

    public int getFieldCount() { return 0; }

    public NativeActionFormField getField(int index) { throw new IndexOutOfBoundsException("No field " + index); }
}
