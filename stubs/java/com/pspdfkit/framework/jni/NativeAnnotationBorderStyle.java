// Stand-in for the PDF engine's border styles; same order as annotations.BorderStyle.
package com.pspdfkit.framework.jni;

public enum NativeAnnotationBorderStyle {
    NONE, SOLID
}
