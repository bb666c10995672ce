// Stand-in for the PDF engine's page boxes.
package com.pspdfkit.framework.jni;

public enum NativePDFBoxType {
    MEDIABOX, CROPBOX
}
