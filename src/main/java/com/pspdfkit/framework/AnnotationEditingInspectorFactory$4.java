package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

/**
 * Text size slider listener for one annotation.
 */
public final class AnnotationEditingInspectorFactory$4 implements SliderPickerInspectorView.SliderPickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$4(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onValuePicked(@NonNull SliderPickerInspectorView sliderPickerInspectorView, int value) {
        // The save and the event follow only a true result from setTextSize. A false result leaves
        // the controller untouched and logs nothing.
        if (ColorPalette.setTextSize(this.annotation, value)) {
            this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
            Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "text_Size").put("value", value).send();
        }
    }
}
