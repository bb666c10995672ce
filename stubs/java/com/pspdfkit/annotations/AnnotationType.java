// Stand-in for the PDF SDK's annotation types; same order as jni.NativeAnnotationType.
package com.pspdfkit.annotations;

public enum AnnotationType {
    UNDEFINED, NOTE, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, LINK,
    STAMP, CARET, RICHMEDIA, SCREEN, WIDGET, FILE, SOUND, POLYGON, POLYLINE, POPUP, WATERMARK, TRAPNET,
    TYPE3D, REDACT
}
