// Stand-in for the PDF SDK's square annotation.
package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.framework.FBSAnnotation;

public class SquareAnnotation extends ShapeAnnotation {

    public SquareAnnotation(int pageIndex, RectF rect) { super(pageIndex, rect); }

    public SquareAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.SQUARE; }
}
