package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

/**
 * Inspector factory tied to one editing controller. The context, preferences and defaults all come
 * from that controller's fragment, so the fragment must exist when this is built.
 */
public final class AnnotationEditingInspectorFactory extends AnnotationInspectorFactory {
    @NonNull
    final AnnotationEditingController annotationEditingController;

    public AnnotationEditingInspectorFactory(@NonNull AnnotationEditingController annotationEditingController) {
        super(annotationEditingController.getFragment().getContext(), annotationEditingController.getFragment().getAnnotationPreferences(), annotationEditingController.getFragment().getAnnotationDefaults());
        this.annotationEditingController = annotationEditingController;
    }

    /**
     * True when the defaults manager supports at least one property for the annotation's type.
     */
    public final boolean supportsAnnotation(@NonNull Annotation annotation) {
        return supportsAnyProperty(annotation.getType());
    }
}
