package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;

/**
 * Foreground color listener for the detail picker's interface. It writes, saves and logs exactly
 * like the plain foreground color listener.
 */
public final class AnnotationEditingInspectorFactory$9 implements ColorPickerInspectorDetailView.ColorPickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$9(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull ColorPickerInspectorDetailView colorPickerInspectorDetailView, @ColorInt int value) {
        this.annotation.setColor(value);
        this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
        Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "foreground_color").put("value", value).send();
    }
}
