// Stand-in for the PDF SDK's licensable features.
package com.pspdfkit.framework.jni;

public enum NativeLicenseFeatures {
    ANNOTATION_EDITING, ACRO_FORMS, TEXT_SELECTION, INDEXED_FTS, PDF_CREATION, DOCUMENT_EDITING
}
