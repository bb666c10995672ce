// Stand-in for the PDF engine's serialised integer (never filled: no engine data).
package com.pspdfkit.framework;

public class FBSInteger {

    public long value() { return 0; }
}
