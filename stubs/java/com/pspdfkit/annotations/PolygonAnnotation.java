// Stand-in for the PDF SDK's polygon annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class PolygonAnnotation extends Annotation {

    public PolygonAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.POLYGON; }
}
