// Stand-in for the PDF SDK's kinds of annotation creation mode.
package com.pspdfkit.framework;

public enum AnnotationModeType {
    CIRCLE_ANNOTATIONS, CAMERA_ANNOTATIONS
}
