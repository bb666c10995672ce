// Stand-in for the PDF engine's before/after pair of a refreshed annotation.
package com.pspdfkit.framework.jni;

public class NativeAnnotationMapping {

    private final NativeAnnotation first;
    private final NativeAnnotation second;

    public NativeAnnotationMapping(NativeAnnotation first, NativeAnnotation second) {
        this.first = first;
        this.second = second;
    }

    public NativeAnnotation getFirst() { return first; }

    public NativeAnnotation getSecond() { return second; }
}
