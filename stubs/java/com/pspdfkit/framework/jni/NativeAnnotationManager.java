// Stand-in for the PDF engine's annotation store. No engine: pages hold no annotations and
// nothing can be written.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.framework.NativeDataProviderAdapter;

import java.util.Collections;
import java.util.List;

public class NativeAnnotationManager {

    public static NativeAnnotationManager create(NativeDocument document, NativeDataProviderAdapter metadataProvider) {
        return new NativeAnnotationManager();
    }

    /** An empty buffer: the given Converters reads it as "no annotations". */
    public byte[] getAnnotations(int pageIndex) { return new byte[0]; }

    public byte[] getProperties(NativeAnnotation annotation) { return new byte[0]; }

    public NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type) {
        throw new UnsupportedOperationException("No PDF engine to create annotations");
    }

    public void removeAnnotation(NativeAnnotation annotation) {
        throw new UnsupportedOperationException("No PDF engine to remove annotations");
    }

    public RectF updateProperties(NativeAnnotation annotation, byte[] properties) {
        throw new UnsupportedOperationException("No PDF engine to update annotations");
    }

    public void synchronizeToBackend() { }

    public void draw(NativeAnnotation annotation, Bitmap bitmap, int left, int top, int width, int height) { }

    public List<NativeAnnotationMapping> refreshCacheForPage(int pageIndex) { return Collections.emptyList(); }
}
