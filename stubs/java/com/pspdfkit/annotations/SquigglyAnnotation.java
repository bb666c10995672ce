// Stand-in for the PDF SDK's squiggly annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class SquigglyAnnotation extends TextMarkupAnnotation {

    public SquigglyAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.SQUIGGLY; }
}
