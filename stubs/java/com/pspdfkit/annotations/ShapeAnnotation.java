// Stand-in for the PDF SDK's common base of square and circle annotations.
package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.framework.FBSAnnotation;

public abstract class ShapeAnnotation extends Annotation {

    protected ShapeAnnotation(int pageIndex, RectF rect) {
        super(pageIndex);
        setBoundingBox(rect);
    }

    protected ShapeAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }
}
