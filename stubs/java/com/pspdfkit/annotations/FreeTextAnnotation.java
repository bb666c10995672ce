// Stand-in for the PDF SDK's free text annotation (font size under tag 1002).
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class FreeTextAnnotation extends Annotation {

    public FreeTextAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.FREETEXT; }

    public float getTextSize() { return internalState.getFloat(1002); }

    public void setTextSize(float textSize) { internalState.setObject(1002, textSize); }
}
