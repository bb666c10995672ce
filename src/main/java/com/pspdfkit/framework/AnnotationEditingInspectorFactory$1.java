package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Foreground color listener for one annotation. It saves on every pick through the controller and
 * does not check whether the color actually differs.
 */
public final class AnnotationEditingInspectorFactory$1 implements ColorPickerInspectorView.ColorPickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$1(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull ColorPickerInspectorView colorPickerInspectorView, @ColorInt int value) {
        this.annotation.setColor(value);
        this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
        Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "foreground_color").put("value", value).send();
    }
}
