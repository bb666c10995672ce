/*
 * Sets up BaseDrawingModeHandler to draw circles. Each drawing is a ShapeAnnotationTool built from
 * the controller's current color, fill color, thickness and border settings. Circles are drawn
 * with the shape tool's own paints. Resize guides are created only when the configuration enables
 * them.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * The drawing mode for circle annotations.
 */
public final class CircleAnnotationModeHandler extends BaseDrawingModeHandler {

    public CircleAnnotationModeHandler(@NonNull AnnotationCreationModeController settingsProvider) {
        super(settingsProvider);
        PdfConfiguration cfg = settingsProvider.getConfiguration();
        // When guides are off, resizeGuides stays null, so the base handler neither snaps points
        // to the diagonal nor draws a guide line.
        if (cfg.getSelectedAnnotationResizeGuidesEnabled()) {
            resizeGuides = new ResizeGuides(cfg);
        }
    }

    @NonNull
    @Override
    protected final Paint createPaint() {
        return ShapeAnnotationTool.createPaint();
    }

    @Nullable
    @Override
    protected final Paint createOverlayPaint() {
        return ShapeAnnotationTool.createOverlayPaint();
    }

    @Override
    @NonNull
    protected final DrawingTool obtainDrawingState() {
        // A new tool is built on every call, so each touch-down starts a separate circle with the
        // settings in force at that moment; the base startDrawing adds it to the drawings list
        // because it is a new object.
        return new ShapeAnnotationTool(
                settingsProvider.getColor(),
                settingsProvider.getFillColor(),
                settingsProvider.getThickness(),
                settingsProvider.getBorderStyle(),
                settingsProvider.getBorderDashArray(),
                ShapeAnnotationTool.ShapeType.CIRCLE);
    }

    @NonNull
    @Override
    public final AnnotationModeType getType() {
        return AnnotationModeType.CIRCLE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getAnnotationTool() {
        return AnnotationTool.CIRCLE;
    }
}
