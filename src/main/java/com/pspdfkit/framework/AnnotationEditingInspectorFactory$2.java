package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Fill color listener for one annotation. Nothing compares old and new values, so picking the same
 * color again still saves and sends an event.
 */
public final class AnnotationEditingInspectorFactory$2 implements ColorPickerInspectorView.ColorPickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$2(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull ColorPickerInspectorView colorPickerInspectorView, @ColorInt int value) {
        this.annotation.setFillColor(value);
        this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
        Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "fill_color").put("value", value).send();
    }
}
