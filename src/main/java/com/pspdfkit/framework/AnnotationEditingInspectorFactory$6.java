package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;

/**
 * Line start listener. It keeps the annotation's current end type and replaces only the first
 * entry of the pair.
 */
public final class AnnotationEditingInspectorFactory$6 implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$6(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onLineEndTypePicked(@NonNull LineEndTypePickerInspectorView lineEndTypePickerInspectorView, @NonNull LineEndType lineEndType) {
        // A null pair drops the pick, with no save and no event.
        Pair lineEndTypes = ColorPalette.getLineEndTypes(this.annotation);
        if (lineEndTypes != null && ColorPalette.setLineEndTypes(this.annotation, lineEndType, (LineEndType) lineEndTypes.second)) {
            this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
            // Both names are logged in start,end order, with the newly picked start first.
            Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "line_ends").put("value", String.format("%s,%s", lineEndType.name(), ((LineEndType) lineEndTypes.second).name())).send();
        }
    }
}
