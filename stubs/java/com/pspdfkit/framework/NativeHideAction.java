// Stand-in for the PDF engine's hide action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeHideAction {

    public boolean isHidden() { return false; }

    public int getFieldCount() { return 0; }

    public NativeActionFormField getField(int index) { throw new IndexOutOfBoundsException("No field " + index); }
}
