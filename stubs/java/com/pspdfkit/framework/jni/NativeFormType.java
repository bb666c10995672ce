// Stand-in for the PDF engine's form field types; mirrors forms.FormType by ordinal.
package com.pspdfkit.framework.jni;

public enum NativeFormType {
}
