// Stand-in for the PDF SDK's screen annotation; resource is what the engine's resource manager found.
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class ScreenAnnotation extends Annotation {

    public ScreenAnnotation(FBSAnnotation fbsAnnotation, Object resource) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.SCREEN; }
}
