package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

/**
 * Thickness slider listener for one annotation.
 */
public final class AnnotationEditingInspectorFactory$3 implements SliderPickerInspectorView.SliderPickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$3(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onValuePicked(@NonNull SliderPickerInspectorView sliderPickerInspectorView, int value) {
        // The save and the event follow only a true result from setThickness. A false result
        // leaves the controller untouched and logs nothing.
        if (ColorPalette.setThickness(this.annotation, value)) {
            this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
            Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "thickness").put("value", value).send();
        }
    }
}
