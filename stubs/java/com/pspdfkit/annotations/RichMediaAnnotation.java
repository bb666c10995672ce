// Stand-in for the PDF SDK's rich media annotation; resource is what the engine's resource manager found.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class RichMediaAnnotation extends Annotation {

    public RichMediaAnnotation(FBSAnnotation fbsAnnotation, Object resource) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.RICHMEDIA; }
}
