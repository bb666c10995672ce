// Stand-in for the PDF SDK's document permissions; same order as jni.NativeDocumentPermissions.
package com.pspdfkit.document;

public enum DocumentPermission {
    ANNOTATIONS_AND_FORMS, FILL_FORMS, EXTRACT
}
