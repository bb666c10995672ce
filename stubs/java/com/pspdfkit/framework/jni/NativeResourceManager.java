// Stand-in for the PDF engine's store of embedded resources (images, media): none without an engine.
package com.pspdfkit.framework.jni;

public class NativeResourceManager {

    public static NativeResourceManager create(NativeDocument document) { return new NativeResourceManager(); }

    public Object findResource(NativeAnnotation annotation) { return null; }
}
