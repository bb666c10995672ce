/*
 * Creates inspector views for one annotation type: foreground, fill and line-end fill color
 * pickers, a foreground color detail picker, thickness and text size sliders, a border style
 * picker and line-end pickers. Every create method applies the same gates in order. First, the
 * defaults manager must support the property for the type. Second, it must return a provider of
 * the matching class. Third, that provider must offer a non-empty palette or list, or a min below
 * the max. If any gate fails, the method returns null, and callers treat that as no picker for the
 * property. Otherwise it builds the view from the current value and the caller's listener, then
 * sets a fixed view id. The color pickers first run checkColorsSupported, which throws instead of
 * returning null.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

import java.util.List;

public class AnnotationInspectorFactory {
    @NonNull
    public final Context context;
    @NonNull
    public final AnnotationDefaultsManager defaultsManager;
    @NonNull
    final AnnotationPreferencesManager preferencesManager;

    public AnnotationInspectorFactory(@NonNull Context context, @NonNull AnnotationPreferencesManager annotationPreferencesManager, @NonNull AnnotationDefaultsManager annotationDefaultsManager) {
        this.context = context;
        this.preferencesManager = annotationPreferencesManager;
        this.defaultsManager = annotationDefaultsManager;
    }

    /**
     * Walks every AnnotationProperty and returns at the first one the type supports; returns false
     * only when none is supported.
     */
    protected final boolean supportsAnyProperty(@NonNull AnnotationType annotationType) {
        for (AnnotationProperty property : AnnotationProperty.values()) {
            if (this.defaultsManager.supportsAnnotationProperty(annotationType, property)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public final PropertyInspectorView createForegroundColorPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @Nullable ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.COLOR)) {
            return null;
        }
        AnnotationDefaultsColorProvider annotationDefaultsColorProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsColorProvider.class);
        // A missing provider, or a null or empty palette, yields null rather than a picker with
        // nothing to choose.
        if (annotationDefaultsColorProvider == null || !AnnotationInspectorFactory.hasAvailableColors(annotationDefaultsColorProvider)) {
            return null;
        }
        // Checks both the palette and the current color, and can throw IllegalArgumentException
        // before any view is built.
        AnnotationInspectorFactory.checkColorsSupported(color, annotationDefaultsColorProvider.getAvailableColors());
        ColorPickerInspectorView colorPickerInspectorView = new ColorPickerInspectorView(this.context, DateFormatter.getText(this.context, R.string.pspdf__edit_menu_color, null), annotationDefaultsColorProvider.getAvailableColors(), color, colorPickerListener);
        // createForegroundColorDetailPicker sets this same id, so the foreground color view is
        // found by one id whichever picker produced it.
        colorPickerInspectorView.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);
        return colorPickerInspectorView;
    }

    @Nullable
    public final PropertyInspectorView createFillColorPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @Nullable ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.FILL_COLOR)) {
            return null;
        }
        AnnotationDefaultsFillColorProvider annotationDefaultsFillColorProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsFillColorProvider.class);
        // Applies the same null and empty checks as hasAvailableColors, but to the fill color
        // palette.
        if (annotationDefaultsFillColorProvider == null || annotationDefaultsFillColorProvider.getAvailableFillColors() == null || annotationDefaultsFillColorProvider.getAvailableFillColors().length == 0) {
            return null;
        }
        AnnotationInspectorFactory.checkColorsSupported(color, annotationDefaultsFillColorProvider.getAvailableFillColors());
        ColorPickerInspectorView colorPickerInspectorView = new ColorPickerInspectorView(this.context, DateFormatter.getText(this.context, R.string.pspdf__edit_menu_fill_color, null), annotationDefaultsFillColorProvider.getAvailableFillColors(), color, colorPickerListener);
        colorPickerInspectorView.setId(R.id.pspdf__annotation_inspector_view_fill_color_picker);
        return colorPickerInspectorView;
    }

    @Nullable
    public final PropertyInspectorView createLineEndsFillColorPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @Nullable ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.LINE_ENDS_FILL_COLOR)) {
            return null;
        }
        // Reads the same fill color provider and palette as createFillColorPicker. Only the
        // support flag, the title and the view id differ.
        AnnotationDefaultsFillColorProvider annotationDefaultsFillColorProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsFillColorProvider.class);
        if (annotationDefaultsFillColorProvider == null || annotationDefaultsFillColorProvider.getAvailableFillColors() == null || annotationDefaultsFillColorProvider.getAvailableFillColors().length == 0) {
            return null;
        }
        AnnotationInspectorFactory.checkColorsSupported(color, annotationDefaultsFillColorProvider.getAvailableFillColors());
        ColorPickerInspectorView colorPickerInspectorView = new ColorPickerInspectorView(this.context, DateFormatter.getText(this.context, R.string.pspdf__picker_line_ends_fill_color, null), annotationDefaultsFillColorProvider.getAvailableFillColors(), color, colorPickerListener);
        colorPickerInspectorView.setId(R.id.pspdf__annotation_inspector_view_line_end_fill_color_picker);
        return colorPickerInspectorView;
    }

    @Nullable
    public final PropertyInspectorView createForegroundColorDetailPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @NonNull ColorPickerInspectorDetailView.ColorPickerListener colorPickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.COLOR)) {
            return null;
        }
        AnnotationDefaultsColorProvider annotationDefaultsColorProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsColorProvider.class);
        if (annotationDefaultsColorProvider == null || !AnnotationInspectorFactory.hasAvailableColors(annotationDefaultsColorProvider)) {
            return null;
        }
        AnnotationInspectorFactory.checkColorsSupported(color, annotationDefaultsColorProvider.getAvailableColors());
        ColorPickerInspectorDetailView colorPickerInspectorDetailView = new ColorPickerInspectorDetailView(this.context, annotationDefaultsColorProvider.getAvailableColors(), color, false);
        colorPickerInspectorDetailView.setOnColorPickedListener(colorPickerListener);
        colorPickerInspectorDetailView.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);
        return colorPickerInspectorDetailView;
    }

    @Nullable
    public final PropertyInspectorView createThicknessPicker(@NonNull AnnotationType annotationType, @FloatRange(from = 1.0d) float thickness, @Nullable SliderPickerInspectorView.SliderPickerListener sliderPickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.THICKNESS)) {
            return null;
        }
        AnnotationDefaultsThicknessProvider annotationDefaultsThicknessProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsThicknessProvider.class);
        // A range with min equal to or above max returns null, so a slider is only built when
        // there is something to slide across.
        if (annotationDefaultsThicknessProvider == null || annotationDefaultsThicknessProvider.getMinThickness() >= annotationDefaultsThicknessProvider.getMaxThickness()) {
            return null;
        }
        // The min, max and current values are cast to int, which truncates; for example, min 0.5,
        // max 40.9 and thickness 2.7 give a slider from 0 to 40 set at 2. The current value is not
        // clamped to the range here.
        SliderPickerInspectorView sliderPickerInspectorView = new SliderPickerInspectorView(this.context, DateFormatter.getText(this.context, R.string.pspdf__picker_thickness, null), DateFormatter.getText(this.context, R.string.pspdf__unit_pt, null), (int) annotationDefaultsThicknessProvider.getMinThickness(), (int) annotationDefaultsThicknessProvider.getMaxThickness(), (int) thickness, sliderPickerListener);
        sliderPickerInspectorView.setId(R.id.pspdf__annotation_inspector_view_thickness_picker);
        return sliderPickerInspectorView;
    }

    @Nullable
    public final PropertyInspectorView createTextSizePicker(@NonNull AnnotationType annotationType, @FloatRange(from = 1.0d) float textSize, @Nullable SliderPickerInspectorView.SliderPickerListener sliderPickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.TEXT_SIZE)) {
            return null;
        }
        AnnotationDefaultsTextSizeProvider annotationDefaultsTextSizeProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsTextSizeProvider.class);
        // Same range rule as the thickness picker, using the text size provider's limits.
        if (annotationDefaultsTextSizeProvider == null || annotationDefaultsTextSizeProvider.getMinTextSize() >= annotationDefaultsTextSizeProvider.getMaxTextSize()) {
            return null;
        }
        // The text size is truncated to int the same way as the thickness.
        SliderPickerInspectorView sliderPickerInspectorView = new SliderPickerInspectorView(this.context, DateFormatter.getText(this.context, R.string.pspdf__size, null), DateFormatter.getText(this.context, R.string.pspdf__unit_pt, null), (int) annotationDefaultsTextSizeProvider.getMinTextSize(), (int) annotationDefaultsTextSizeProvider.getMaxTextSize(), (int) textSize, sliderPickerListener);
        sliderPickerInspectorView.setId(R.id.pspdf__annotation_inspector_view_text_size_picker);
        return sliderPickerInspectorView;
    }

    @Nullable
    public final PropertyInspectorView createBorderStylePicker(@NonNull AnnotationType annotationType, @NonNull BorderStyle borderStyle, @Nullable List<Integer> list, @Nullable BorderStylePickerInspectorView.BorderStylePickerListener borderStylePickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.BORDER_STYLE)) {
            return null;
        }
        AnnotationDefaultsBorderStyleProvider annotationDefaultsBorderStyleProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsBorderStyleProvider.class);
        // A null or empty preset list returns null, and this also guarantees that get(0) below has
        // an element.
        if (annotationDefaultsBorderStyleProvider == null || annotationDefaultsBorderStyleProvider.getBorderStylePresets() == null || annotationDefaultsBorderStyleProvider.getBorderStylePresets().isEmpty()) {
            return null;
        }
        List<BorderStylePreset> borderStylePresets = annotationDefaultsBorderStyleProvider.getBorderStylePresets();
        // Falls back to the first preset when none matches the current style and dash array.
        BorderStylePreset borderStylePreset = borderStylePresets.get(0);
        // The first preset with the same border style and an equal dash array wins. For example, a
        // style with the list [3, 3] selects a preset with that style and [3, 3], not one with the
        // same style and [1, 1].
        for (BorderStylePreset borderStylePreset2 : borderStylePresets) {
            if (borderStylePreset2.getBorderStyle() == borderStyle) {
                List<Integer> dashArray = borderStylePreset2.getDashArray();
                // The == test lets a null list match a null dash array. A non-null list never
                // matches a preset whose dash array is null.
                if (list == dashArray || (dashArray != null && dashArray.equals(list))) {
                    borderStylePreset = borderStylePreset2;
                    break;
                }
            }
        }
        BorderStylePickerInspectorView borderStylePickerInspectorView = new BorderStylePickerInspectorView(this.context, DateFormatter.getText(this.context, R.string.pspdf__picker_line_style, null), borderStylePresets, borderStylePreset, borderStylePickerListener);
        borderStylePickerInspectorView.setId(R.id.pspdf__annotation_inspector_view_border_style_picker);
        return borderStylePickerInspectorView;
    }

    /**
     * The title comes from the caller rather than from a string resource, because the same method
     * builds both the start picker and the end picker.
     */
    @Nullable
    public final PropertyInspectorView createLineEndTypePicker(@NonNull AnnotationType annotationType, @NonNull LineEndType lineEndType, @NonNull String title, boolean isLineStart, @Nullable LineEndTypePickerInspectorView.LineEndTypePickerListener lineEndTypePickerListener) {
        if (!this.defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.LINE_ENDS)) {
            return null;
        }
        AnnotationDefaultsLineEndTypeProvider annotationDefaultsLineEndTypeProvider = this.defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsLineEndTypeProvider.class);
        if (annotationDefaultsLineEndTypeProvider == null || annotationDefaultsLineEndTypeProvider.getAvailableLineEndTypes() == null || annotationDefaultsLineEndTypeProvider.getAvailableLineEndTypes().isEmpty()) {
            return null;
        }
        LineEndTypePickerInspectorView lineEndTypePickerInspectorView = new LineEndTypePickerInspectorView(this.context, title, annotationDefaultsLineEndTypeProvider.getAvailableLineEndTypes(), lineEndType, isLineStart, lineEndTypePickerListener);
        // isLineStart also picks the view id, so a start picker and an end picker each get a
        // distinct id.
        lineEndTypePickerInspectorView.setId(isLineStart ? R.id.pspdf__annotation_inspector_view_line_start_picker : R.id.pspdf__annotation_inspector_view_line_end_picker);
        return lineEndTypePickerInspectorView;
    }

    private static boolean hasAvailableColors(@NonNull AnnotationDefaultsColorProvider annotationDefaultsColorProvider) {
        return annotationDefaultsColorProvider.getAvailableColors() != null && annotationDefaultsColorProvider.getAvailableColors().length > 0;
    }

    /**
     * Wraps the single color in a one-element array so that ColorUtils.isSupported checks it the
     * same way as the palette. If either check fails, it throws IllegalArgumentException.
     */
    private static void checkColorsSupported(@ColorInt int color, @NonNull int[] availableColors) {
        if (!ColorUtils.isSupported(availableColors) || !ColorUtils.isSupported(new int[]{color})) {
            throw new IllegalArgumentException("Annotation inspector does not support transparent colors other than android.graphics.Color.TRANSPARENT");
        }
    }
}
