package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Line end fill listener. It writes through setFillColor, the same setter as the fill color
 * listener, but logs under its own action name.
 */
public final class AnnotationEditingInspectorFactory$8 implements ColorPickerInspectorView.ColorPickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$8(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull ColorPickerInspectorView colorPickerInspectorView, @ColorInt int value) {
        this.annotation.setFillColor(value);
        this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
        Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "line_ends_fill_color").put("value", value).send();
    }
}
