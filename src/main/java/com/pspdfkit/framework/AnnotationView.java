/*
 * Declares the contract for a view that displays one annotation of type T. It exposes its Android
 * content view, takes a transformation matrix and scale, can be shown, hidden, selected and
 * released, and reports through an optional callback when it is ready for display.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pspdfkit.annotations.Annotation;

public interface AnnotationView<T extends Annotation> {
    View getContentView();

    void applyMatrix(@NonNull Matrix matrixForCurrentTransformations, float scale);

    void show();

    void hide();

    boolean isEditable();

    boolean setAnnotationSelected(boolean selected);

    boolean isAnnotationSelected();

    boolean isReadyForDisplay();

    void release();

    T getAnnotation();

    void setAnnotation(@NonNull T annotation);

    void setOnReadyForDisplayCallback(@Nullable OnReadyForDisplayCallback<T> callback);

    interface OnReadyForDisplayCallback<T extends Annotation> {
        void onReadyForDisplay(@NonNull AnnotationView<T> view);
    }
}
