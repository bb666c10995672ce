// Stand-in for the PDF engine's serialised timestamp (never filled: no engine data).
package com.pspdfkit.framework;

public class FBSTimestamp {

    public long seconds() { return 0; }
}
