// Stand-in for the PDF SDK's circle annotation.
package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.framework.FBSAnnotation;

public class CircleAnnotation extends ShapeAnnotation {

    public CircleAnnotation(int pageIndex, RectF rect) { super(pageIndex, rect); }

    public CircleAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.CIRCLE; }
}
