// Stand-in for the PDF SDK's page render request.
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

public class PageRenderConfig {

    public final InternalPdfDocument document;
    public final int pageIndex;

    PageRenderConfig(InternalPdfDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    public static class Builder {
        private final InternalPdfDocument document;
        private final int pageIndex;
        public Integer defaultPageColor;
        private int priority;
        private Bitmap bitmap;
        private int width;
        private int height;
        private int backgroundColor;
        private Integer pageColor;
        private Integer formHighlightColor;
        private boolean toGrayscale;
        private boolean invertColors;
        private ArrayList<AnnotationType> excludedAnnotationTypes;

        public Builder(InternalPdfDocument document, int pageIndex) {
            this.document = document;
            this.pageIndex = pageIndex;
        }

        public Builder priority(int priority) {
            this.priority = priority;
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

        public Builder formHighlightColor(Integer formHighlightColor) {
            this.formHighlightColor = formHighlightColor;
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

        /**
         * Only the document and page index reach the built config in this stub; priority, bitmap,
         * size, the colours, grayscale, inversion and excluded annotation types are stored on the
         * builder but never read, whereas the SDK's render config carries these settings to the
         * renderer.
         */
        public PageRenderConfig build() { return new PageRenderConfig(document, pageIndex); }
    }
}
