// Stand-in for the PDF engine's media window types; mirrors annotations.MediaWindowType by ordinal.
package com.pspdfkit.framework.jni;

public enum NativeMediaWindowType {
}
