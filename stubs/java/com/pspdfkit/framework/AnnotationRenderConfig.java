// Stand-in for the PDF SDK's render request of a page in the document editor.
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.jni.NativeDocumentEditor;

import java.util.ArrayList;

public class AnnotationRenderConfig {

    public final InternalPdfDocument document;
    public final int pageIndex;
    public final NativeDocumentEditor documentEditor;

    public AnnotationRenderConfig(InternalPdfDocument document, int pageIndex, NativeDocumentEditor documentEditor, int priority,
                                  Bitmap bitmap, int width, int height, int backgroundColor, Integer pageColor,
                                  Integer defaultPageColor, Integer formHighlightColor, Integer formRequiredFieldBorderColor,
                                  boolean toGrayscale, boolean invertColors, ArrayList<AnnotationType> excludedAnnotationTypes) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.documentEditor = documentEditor;
    }

    public static class Builder {
        public final InternalPdfDocument document;
        public final int pageIndex;
        public final NativeDocumentEditor documentEditor;
        public int priority;
        public int width;
        public int height;
        public int backgroundColor;
        public Bitmap bitmap;
        public Integer pageColor;
        public Integer defaultPageColor;
        public Integer formHighlightColor;
        public Integer formRequiredFieldBorderColor;
        public boolean toGrayscale;
        public boolean invertColors;
        public ArrayList<AnnotationType> excludedAnnotationTypes;

        public Builder(InternalPdfDocument document, int pageIndex, NativeDocumentEditor documentEditor) {
            this.document = document;
            this.pageIndex = pageIndex;
            this.documentEditor = documentEditor;
        }

        public Builder defaultPriority() {
            this.priority = 5;
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder pageColor(Integer pageColor) {
            this.pageColor = pageColor;
            return this;
        }

        public Builder defaultPageColor(Integer defaultPageColor) {
            this.defaultPageColor = defaultPageColor;
            return this;
        }

        public Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        public Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        public Builder excludedAnnotationTypes(ArrayList<AnnotationType> excludedAnnotationTypes) {
            this.excludedAnnotationTypes = excludedAnnotationTypes;
            return this;
        }
    }
}
