// Stand-in for the PDF engine's named action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeNamedAction {

    public int getTypeIndex() { return 0; }

    public String getName() { return null; }
}
