package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

/**
 * Border style listener. Style and dash array are compared and written in two separate steps, each
 * with its own event, and the annotation is saved at most once per pick.
 */
public final class AnnotationEditingInspectorFactory$5 implements BorderStylePickerInspectorView.BorderStylePickerListener {
    final Annotation annotation;
    final AnnotationEditingInspectorFactory inspector;

    public AnnotationEditingInspectorFactory$5(AnnotationEditingInspectorFactory factory, Annotation annotation) {
        this.inspector = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onBorderStylePicked(@NonNull BorderStylePickerInspectorView borderStylePickerInspectorView, @NonNull BorderStylePreset borderStylePreset) {
        // Collects the result of both steps, so the save below runs once, or not at all when
        // neither step fired.
        boolean changed = false;
        if (this.annotation.getBorderStyle() != borderStylePreset.getBorderStyle()) {
            this.annotation.setBorderStyle(borderStylePreset.getBorderStyle());
            Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "border_style").put("value", borderStylePreset.getBorderStyle().name()).send();
            changed = true;
        }
        // This fires when the preset's dash array differs from the annotation's, including when
        // exactly one of them is null. If both are null, it is skipped.
        if (this.annotation.getBorderDashArray() != null ? !this.annotation.getBorderDashArray().equals(borderStylePreset.getDashArray()) : borderStylePreset.getDashArray() != null) {
            this.annotation.setBorderDashArray(borderStylePreset.getDashArray());
            // A preset without a dash array is logged as the text "null". Otherwise the entries
            // are joined with commas, so [3, 1] becomes "3,1".
            Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "border_dash_array").put("value", borderStylePreset.getDashArray() != null ? TextUtils.join(",", borderStylePreset.getDashArray().toArray()) : "null").send();
            changed = true;
        }
        if (changed) {
            this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
        }
    }
}
