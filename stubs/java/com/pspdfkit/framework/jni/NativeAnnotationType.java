// Stand-in for the PDF engine's annotation types; same order as annotations.AnnotationType.
package com.pspdfkit.framework.jni;

public enum NativeAnnotationType {
    UNDEFINED, NOTE, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, LINK,
    STAMP, CARET, RICHMEDIA, SCREEN, WIDGET, FILE, SOUND, POLYGON, POLYLINE, POPUP, WATERMARK, TRAPNET,
    TYPE3D, REDACT
}
