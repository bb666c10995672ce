// Stand-in for the PDF SDK's strike-out annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class StrikeOutAnnotation extends TextMarkupAnnotation {

    public StrikeOutAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.STRIKEOUT; }
}
