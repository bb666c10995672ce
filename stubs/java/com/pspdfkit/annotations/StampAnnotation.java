// Stand-in for the PDF SDK's stamp annotation (subject under tag 4, subtext under 6001).
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class StampAnnotation extends Annotation {

    public StampAnnotation(FBSAnnotation fbsAnnotation, Object resource) { super(fbsAnnotation); }

    public StampAnnotation(int pageIndex) { super(pageIndex); }

    @Override
    public AnnotationType getType() { return AnnotationType.STAMP; }

    public void setLocalizedSubject(String subject) { internalState.setString(4, subject); }

    public void setSubtext(String subtext) { internalState.setString(6001, subtext); }
}
