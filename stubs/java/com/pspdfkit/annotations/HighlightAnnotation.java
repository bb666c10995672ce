// Stand-in for the PDF SDK's highlight annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class HighlightAnnotation extends TextMarkupAnnotation {

    public HighlightAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.HIGHLIGHT; }
}
