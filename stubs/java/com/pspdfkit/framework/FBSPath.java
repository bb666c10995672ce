// Stand-in for the PDF engine's serialised path (never filled: no engine data).
package com.pspdfkit.framework;

public class FBSPath {

    public int verticesLength() { return 0; }

    public FBSVertex vertices(FBSVertex obj, int j) { return null; }

    public static void startVerticesVector(FBSBuilder builder, int numElems) { }

    public static void startPath(FBSBuilder builder) { }

    public static void addVertices(FBSBuilder builder, int offset) { }

    public static int endPath(FBSBuilder builder) { return builder.offset(); }
}
