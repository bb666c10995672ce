/*
 * Builds property inspector views for the annotation selected in an AnnotationEditingController,
 * and supplies listeners that write picked values back onto one annotation. The constructor takes
 * the context, preferences and defaults from the controller's fragment, so that fragment must be
 * available when the factory is created. Each nested listener holds this factory and one
 * annotation. When a value is picked, it changes the annotation, calls
 * saveCurrentlySelectedAnnotation on the factory's controller, and sends a
 * "change_property_in_inspector" analytics event naming the property and the value. The color
 * listeners always save and report; the slider, border style and line-end listeners do so only
 * when the change is applied.
 */
package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

public final class AnnotationEditingInspectorFactory extends AnnotationInspectorFactory {
    @NonNull
    final AnnotationEditingController annotationEditingController;

    public AnnotationEditingInspectorFactory(@NonNull AnnotationEditingController annotationEditingController) {
        super(annotationEditingController.getFragment().getContext(), annotationEditingController.getFragment().getAnnotationPreferences(), annotationEditingController.getFragment().getAnnotationDefaults());
        this.annotationEditingController = annotationEditingController;
    }

    /**
     * True as soon as the defaults manager supports at least one AnnotationProperty for the
     * annotation's type; the annotation's current values play no part.
     */
    public final boolean supportsAnnotation(@NonNull Annotation annotation) {
        return supportsAnyProperty(annotation.getType());
    }

    /**
     * Sets the annotation's color (setColor) from the plain color picker.
     * ForegroundColorDetailListener does the same for the detail picker's listener interface.
     */
    public static final class ForegroundColorListener implements ColorPickerInspectorView.ColorPickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public ForegroundColorListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
            this.inspector = factory;
            this.annotation = annotation;
        }

        @Override
        public final void onColorPicked(@NonNull ColorPickerInspectorView colorPickerInspectorView, @ColorInt int value) {
            // The color is set before the save, so the saved annotation already carries it; the
            // event is sent afterwards with the raw color int as its value.
            this.annotation.setColor(value);
            this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
            Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "foreground_color").put("value", value).send();
        }
    }

    /**
     * Writes the fill color. LineEndsFillColorListener writes the same fill color and differs only
     * in its analytics action.
     */
    public static final class FillColorListener implements ColorPickerInspectorView.ColorPickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public FillColorListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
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

    /**
     * Thickness changes go through ColorPalette.setThickness, whose boolean result decides whether
     * anything is saved or reported.
     */
    public static final class ThicknessListener implements SliderPickerInspectorView.SliderPickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public ThicknessListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
            this.inspector = factory;
            this.annotation = annotation;
        }

        @Override
        public final void onValuePicked(@NonNull SliderPickerInspectorView sliderPickerInspectorView, int value) {
            // When setThickness returns false, neither the save nor the analytics event happens.
            if (ColorPalette.setThickness(this.annotation, value)) {
                this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
                Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "thickness").put("value", value).send();
            }
        }
    }

    public static final class TextSizeListener implements SliderPickerInspectorView.SliderPickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public TextSizeListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
            this.inspector = factory;
            this.annotation = annotation;
        }

        @Override
        public final void onValuePicked(@NonNull SliderPickerInspectorView sliderPickerInspectorView, int value) {
            // Same gate as ThicknessListener: the save and the event happen only when setTextSize
            // returns true.
            if (ColorPalette.setTextSize(this.annotation, value)) {
                this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
                Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "text_Size").put("value", value).send();
            }
        }
    }

    /**
     * A picked preset holds both a border style and a dash array, and each is compared with the
     * annotation separately.
     */
    public static final class BorderStyleListener implements BorderStylePickerInspectorView.BorderStylePickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public BorderStyleListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
            this.inspector = factory;
            this.annotation = annotation;
        }

        @Override
        public final void onBorderStylePicked(@NonNull BorderStylePickerInspectorView borderStylePickerInspectorView, @NonNull BorderStylePreset borderStylePreset) {
            // Collects whether either property changed, so the annotation is saved at most once
            // even when the style and the dash array both differ. Each difference still sends its
            // own analytics event.
            boolean changed = false;
            if (this.annotation.getBorderStyle() != borderStylePreset.getBorderStyle()) {
                this.annotation.setBorderStyle(borderStylePreset.getBorderStyle());
                // The event value is the enum constant's name.
                Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "border_style").put("value", borderStylePreset.getBorderStyle().name()).send();
                changed = true;
            }
            // This fires when the preset's dash array differs from the annotation's, including when
            // exactly one of them is null. If both are null, it is skipped.
            if (this.annotation.getBorderDashArray() != null ? !this.annotation.getBorderDashArray().equals(borderStylePreset.getDashArray()) : borderStylePreset.getDashArray() != null) {
                this.annotation.setBorderDashArray(borderStylePreset.getDashArray());
                // The dash array is reported joined with commas; for example, a preset array [3,
                // 2] is sent as "3,2", and a null preset array is sent as the text "null".
                Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "border_dash_array").put("value", borderStylePreset.getDashArray() != null ? TextUtils.join(",", borderStylePreset.getDashArray().toArray()) : "null").send();
                changed = true;
            }
            // If both the style and the dash array already match the preset, nothing is saved.
            if (changed) {
                this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
            }
        }
    }

    /**
     * Changes only the line start and keeps the annotation's current line end (the second element
     * of the pair).
     */
    public static final class LineStartTypeListener implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public LineStartTypeListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
            this.inspector = factory;
            this.annotation = annotation;
        }

        @Override
        public final void onLineEndTypePicked(@NonNull LineEndTypePickerInspectorView lineEndTypePickerInspectorView, @NonNull LineEndType lineEndType) {
            // If getLineEndTypes returns null, the pick is ignored; otherwise the current end type
            // is passed back unchanged next to the picked start.
            Pair lineEndTypes = ColorPalette.getLineEndTypes(this.annotation);
            if (lineEndTypes != null && ColorPalette.setLineEndTypes(this.annotation, lineEndType, (LineEndType) lineEndTypes.second)) {
                this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
                // The event value is the picked start name, a comma, then the unchanged end name,
                // so it always reports both ends.
                Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "line_ends").put("value", String.format("%s,%s", lineEndType.name(), ((LineEndType) lineEndTypes.second).name())).send();
            }
        }
    }

    /**
     * Mirror of LineStartTypeListener: it changes only the line end and keeps the current start
     * (the first element of the pair).
     */
    public static final class LineEndTypeListener implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public LineEndTypeListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
            this.inspector = factory;
            this.annotation = annotation;
        }

        @Override
        public final void onLineEndTypePicked(@NonNull LineEndTypePickerInspectorView lineEndTypePickerInspectorView, @NonNull LineEndType lineEndType) {
            Pair lineEndTypes = ColorPalette.getLineEndTypes(this.annotation);
            // As with the start listener, a null pair or a false result from setLineEndTypes skips
            // the save and the event.
            if (lineEndTypes != null && ColorPalette.setLineEndTypes(this.annotation, (LineEndType) lineEndTypes.first, lineEndType)) {
                this.inspector.annotationEditingController.saveCurrentlySelectedAnnotation();
                Globals.getAnalyticsRegistry().startEvent("change_property_in_inspector").withAnnotation(this.annotation).put("action", "line_ends").put("value", String.format("%s,%s", ((LineEndType) lineEndTypes.first).name(), lineEndType.name())).send();
            }
        }
    }

    /**
     * Used with the line-end fill color picker, yet it writes the same setFillColor as
     * FillColorListener; only the analytics action "line_ends_fill_color" tells them apart.
     */
    public static final class LineEndsFillColorListener implements ColorPickerInspectorView.ColorPickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public LineEndsFillColorListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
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

    /**
     * Counterpart of ForegroundColorListener for ColorPickerInspectorDetailView. It sets the
     * color, saves, and reports the same "foreground_color" action.
     */
    public static final class ForegroundColorDetailListener implements ColorPickerInspectorDetailView.ColorPickerListener {
        final Annotation annotation;
        final AnnotationEditingInspectorFactory inspector;

        public ForegroundColorDetailListener(AnnotationEditingInspectorFactory factory, Annotation annotation) {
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
}
