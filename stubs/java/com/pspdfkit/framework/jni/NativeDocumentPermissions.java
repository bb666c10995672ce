// Stand-in for the PDF engine's permissions; same order as document.DocumentPermission.
package com.pspdfkit.framework.jni;

public enum NativeDocumentPermissions {
    ANNOTATIONS_AND_FORMS, FILL_FORMS, EXTRACT
}
