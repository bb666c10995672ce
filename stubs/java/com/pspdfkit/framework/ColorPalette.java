// Stand-in for the PDF SDK's annotation palette and property helpers. Note icon names are the
// PDF standard ones; this stand-in has no drawable for them.
package com.pspdfkit.framework;

import android.graphics.Color;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public class ColorPalette {

    public static final String[] DEFAULT_NOTE_ICON_NAMES = {"Comment", "Key", "Note", "Help", "NewParagraph", "Paragraph", "Insert"};
    public static final int[] DEFAULT_NOTE_COLORS = {Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA};
    public static final int[] STAMP_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK};

    public static boolean setThickness(Annotation annotation, int thickness) {
        if (annotation.getBorderWidth() == thickness) {
            return false;
        }
        annotation.setBorderWidth(thickness);
        return true;
    }

    public static boolean setTextSize(Annotation annotation, int textSize) {
        if (!(annotation instanceof FreeTextAnnotation) || ((FreeTextAnnotation) annotation).getTextSize() == textSize) {
            return false;
        }
        ((FreeTextAnnotation) annotation).setTextSize(textSize);
        return true;
    }

    /** Annotations of this stand-in carry no line ends. */
    public static Pair<LineEndType, LineEndType> getLineEndTypes(Annotation annotation) {
        return new Pair<>(LineEndType.NONE, LineEndType.NONE);
    }

    public static boolean setLineEndTypes(Annotation annotation, LineEndType start, LineEndType end) { return false; }

    public static void onAnnotationCreated(InternalPdfDocument document, AnnotationManager annotationManager, Annotation annotation) {
    }

    public static int getNoteIconResId(String iconName) { return 0; }

    public static boolean supportsNoteEditor(Annotation annotation) {
        return annotation.getType() != AnnotationType.LINK && annotation.getType() != AnnotationType.WIDGET;
    }

    /** Editing needs the annotation editing licence. */
    public static boolean isAnnotationEditable(Annotation annotation) {
        return Globals.getDocumentStore().hasAnnotationEditingLicense();
    }
}
