// Stand-in for one entry of the PDF engine's annotation list (never made: the lists are empty).
package com.pspdfkit.framework;

public class FBSAnnotationListEntry {

    public short getType() { return 0; }

    public long getAnnotationId() { return 0; }
}
