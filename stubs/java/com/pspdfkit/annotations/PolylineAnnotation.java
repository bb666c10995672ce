// Stand-in for the PDF SDK's polyline annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class PolylineAnnotation extends Annotation {

    public PolylineAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.POLYLINE; }
}
