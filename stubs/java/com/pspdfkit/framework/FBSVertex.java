// Stand-in for the PDF engine's serialised path vertex (never filled: no engine data).
package com.pspdfkit.framework;

public class FBSVertex {

    public float x() { return 0; }

    public float y() { return 0; }
}
