// Stand-in for the PDF SDK's annotation tools, each making one annotation type.
package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.AnnotationType;

public enum AnnotationTool {
    CIRCLE(AnnotationType.CIRCLE), CAMERA(AnnotationType.STAMP);

    private final AnnotationType annotationType;

    AnnotationTool(AnnotationType annotationType) { this.annotationType = annotationType; }

    public AnnotationType toAnnotationType() { return annotationType; }
}
