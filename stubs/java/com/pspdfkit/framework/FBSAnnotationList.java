// Stand-in for the PDF engine's serialised list of a page's annotations: the engine stand-in's
// lists are empty buffers, read here as no entry.
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class FBSAnnotationList {

    public static FBSAnnotationList getRootAsFBSAnnotationList(ByteBuffer buffer) {
        if (buffer.remaining() > 0) {
            throw new IllegalArgumentException("Annotation lists are only written by the PDF engine");
        }
        return new FBSAnnotationList();
    }

    public int getEntryCount() { return 0; }

    public FBSAnnotationListEntry getEntry(int j) { throw new IndexOutOfBoundsException("No entry " + j); }
}
