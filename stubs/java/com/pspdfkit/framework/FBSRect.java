// Stand-in for the PDF engine's serialised rectangle (never filled: no engine data).
package com.pspdfkit.framework;

public class FBSRect {

    public float left() { return 0; }

    public float top() { return 0; }

    public float right() { return 0; }

    public float bottom() { return 0; }

    public static int createRect(FBSBuilder builder, float left, float bottom, float right, float top) {
        return builder.offset();
    }
}
