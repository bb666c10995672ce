// Stand-in for the PDF SDK's underline annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class UnderlineAnnotation extends TextMarkupAnnotation {

    public UnderlineAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.UNDERLINE; }
}
