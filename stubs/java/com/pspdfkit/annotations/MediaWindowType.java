// Stand-in for the PDF SDK's media window types; mirrors jni.NativeMediaWindowType by ordinal.
package com.pspdfkit.annotations;

public enum MediaWindowType {
}
