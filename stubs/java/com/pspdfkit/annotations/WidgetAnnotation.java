// Stand-in for the PDF SDK's form widget annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class WidgetAnnotation extends Annotation {

    public WidgetAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.WIDGET; }
}
