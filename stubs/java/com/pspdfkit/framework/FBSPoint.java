// Stand-in for the PDF engine's serialised point (never filled: no engine data).
package com.pspdfkit.framework;

public class FBSPoint {

    public float x() { return 0; }

    public float y() { return 0; }
}
