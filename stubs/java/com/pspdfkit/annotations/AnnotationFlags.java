// Stand-in for the PDF SDK's annotation flags (ordinal = bit position, as AnnotationConverter reads them).
package com.pspdfkit.annotations;

public enum AnnotationFlags {
    LOCKED, LOCKEDCONTENTS
}
