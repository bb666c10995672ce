// Stand-in for the PDF SDK's line annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class LineAnnotation extends Annotation {

    public LineAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.LINE; }
}
