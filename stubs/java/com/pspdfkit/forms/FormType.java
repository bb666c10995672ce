// Stand-in for the PDF SDK's form field types; mirrors jni.NativeFormType by ordinal.
package com.pspdfkit.forms;

public enum FormType {
}
