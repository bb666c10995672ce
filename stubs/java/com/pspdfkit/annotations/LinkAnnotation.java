// Stand-in for the PDF SDK's link annotation.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class LinkAnnotation extends Annotation {

    public LinkAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.LINK; }
}
