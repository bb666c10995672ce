// Stand-in for the PDF SDK's base annotation class. Its properties live in the given
// AnnotationPropertyDictionary under the tags AnnotationConverter reads and writes; saving goes
// through AnnotationPropertyDictionary.apply, so the licence check there is never bypassed.
package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.framework.AnnotationConverter;
import com.pspdfkit.framework.AnnotationPropertyDictionary;
import com.pspdfkit.framework.FBSAnnotation;
import com.pspdfkit.framework.InternalPdfDocument;
import com.pspdfkit.framework.jni.NativeAnnotation;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.List;

import io.reactivex.Single;

public abstract class Annotation {

    AnnotationPropertyDictionary internalState = new AnnotationPropertyDictionary();
    private InternalPdfDocument document;
    private int objectNumber = Integer.MIN_VALUE;

    protected Annotation(int pageIndex) { internalState.setInteger(0, pageIndex); }

    protected Annotation(FBSAnnotation fbsAnnotation) {
        AnnotationConverter.encodeAnnotation(fbsAnnotation, internalState);
    }

    public abstract AnnotationType getType();

    public int getObjectNumber() { return objectNumber; }

    public int getPageIndex() { return internalState.getInt(0, -1); }

    public void attach(InternalPdfDocument document, int objectNumber, boolean persisted) {
        this.document = document;
        this.objectNumber = objectNumber;
        if (persisted) {
            prepareForSave();
        }
    }

    public void detach() {
        document = null;
        objectNumber = Integer.MIN_VALUE;
    }

    public void loadFromNative() {
        if (document == null) {
            return;
        }
        final byte[] data = document.annotationProvider.getNativeAnnotationManager().getProperties(nativeAnnotation());
        if (data.length > 0) {
            AnnotationConverter.encodeAnnotation(FBSAnnotation.getRootAsFBSAnnotation(ByteBuffer.wrap(data)), internalState);
        }
    }

    public boolean isModified() { return internalState.isDirty(); }

    public void prepareForSave() {
        if (document != null) {
            internalState.apply(document.annotationProvider, nativeAnnotation());
        }
    }

    public void clearModified() { internalState.clear(); }

    public void setInternalState(AnnotationPropertyDictionary internalState) { this.internalState = internalState; }

    public RectF getBoundingBox() { return new RectF(internalState.getOrDefault(9, RectF.class, new RectF())); }

    public void setBoundingBox(RectF boundingBox) { internalState.setBounds(new RectF(boundingBox)); }

    public int getColor() { return internalState.getInt(10, 0); }

    public void setColor(int color) { internalState.setInteger(10, color); }

    public int getFillColor() { return internalState.getInt(11, 0); }

    public void setFillColor(int color) { internalState.setInteger(11, color); }

    public float getBorderWidth() { return internalState.getFloat(101); }

    public void setBorderWidth(float width) { internalState.setObject(101, width); }

    public BorderStyle getBorderStyle() { return internalState.getOrDefault(14, BorderStyle.class, BorderStyle.NONE); }

    public void setBorderStyle(BorderStyle borderStyle) { internalState.setObject(14, borderStyle); }

    @SuppressWarnings("unchecked")
    public List<Integer> getBorderDashArray() { return internalState.get(15, List.class); }

    public void setBorderDashArray(List<Integer> dashArray) { internalState.setObject(15, dashArray); }

    public String getContents() { return internalState.getString(5); }

    public void setContents(String contents) { internalState.setString(5, contents); }

    public String getSubject() { return internalState.getString(4); }

    public boolean hasFlag(AnnotationFlags flag) {
        final EnumSet<?> flags = internalState.get(16, EnumSet.class);
        return flags != null && flags.contains(flag);
    }

    /** No renderer stands behind this stand-in: the result is always an error. */
    public Single<Bitmap> renderToBitmapAsync(Bitmap bitmap) {
        // The given bitmap is left untouched in this stub, whereas the PDF SDK renders the
        // annotation's appearance into it.
        return Single.error(new UnsupportedOperationException("No PDF renderer"));
    }

    private NativeAnnotation nativeAnnotation() { return new NativeAnnotation(objectNumber, getPageIndex()); }
}
