// Stand-in for the PDF SDK's border styles; same order as jni.NativeAnnotationBorderStyle.
package com.pspdfkit.annotations;

public enum BorderStyle {
    NONE, SOLID
}
