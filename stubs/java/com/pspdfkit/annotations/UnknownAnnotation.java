// Stand-in for the PDF SDK's annotation of a type it does not model.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class UnknownAnnotation extends Annotation {

    public UnknownAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.UNDEFINED; }
}
