/*
 * Keeps one styled drawing tool as the current drawing across touches, so successive strokes go
 * into the same drawing instead of each touch-up ending it. While attached, it listens for changes
 * to the annotation creation settings. When the style really changes, it marks the current drawing
 * FINISHED and drops it, so the next touch-down creates a new tool with the new style. finishMode
 * and detach remove the listener before the base class turns the drawings into annotations.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.pspdfkit.events.EventBus;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/**
 * Drawing mode handler whose current drawing is finished as soon as the annotation creation settings change.
 *
 * @param <T> The drawing tool that creates the current drawing.
 */
public abstract class DrawingModeHandler<T extends StyledDrawingTool> extends BaseDrawingModeHandler implements AnnotationManager.OnAnnotationCreationModeSettingsChangeListener {

    public DrawingModeHandler(@NonNull AnnotationCreationModeController settingsProvider) {
        super(settingsProvider);
    }

    @Override
    public final void attach(@NonNull PageModeHandlerView host, EventBus eventBus) {
        super.attach(host, eventBus);
        // This listener is removed again in finishMode and detach, so it only runs while the
        // handler is attached.
        settingsProvider.getAnnotationManager().registerAnnotationCreationModeSettingsChangeListener(this);
    }

    @Override
    public final boolean finishMode() {
        unregisterListener();
        return super.finishMode();
    }

    @Override
    public final boolean detach() {
        unregisterListener();
        return super.detach();
    }

    private void unregisterListener() {
        settingsProvider.getAnnotationManager().unregisterAnnotationCreationModeSettingsChangeListener(this);
    }

    @Override
    @NonNull
    protected final DrawingTool obtainDrawingState() {
        // Reusing the existing tool lets a new touch continue the same drawing; the base
        // startDrawing checks contains, so the reused tool is not added to the drawings list
        // twice.
        if (currentDrawing == null) {
            currentDrawing = createDrawingState();
        }
        ((StyledDrawingTool) currentDrawing).state = DrawingTool.State.IN_PROGRESS;
        return (StyledDrawingTool) currentDrawing;
    }

    @NonNull
    @Override
    protected final Paint createPaint() {
        return DrawingPaints.createPaint();
    }

    @Nullable
    @Override
    protected final Paint createOverlayPaint() {
        return DrawingPaints.createOverlayPaint();
    }

    @NonNull
    protected abstract T createDrawingState();

    @UiThread
    @Override
    protected final void startDrawing(float xToScreenSpace, float yToScreenSpace) {
        super.startDrawing(xToScreenSpace, yToScreenSpace);
        if (currentDrawing != null) {
            ((StyledDrawingTool) currentDrawing).touching = true;
        }
    }

    @UiThread
    @Override
    protected final void onTouchUp() {
        // The drawing is not marked FINISHED here, so it stays current and the next touch-down
        // adds to it.
        if (currentDrawing != null) {
            ((StyledDrawingTool) currentDrawing).touching = false;
            refreshRendering();
        }
    }

    /**
     * Cancels the current drawing and resets it.
     */
    @Override
    protected final void cancelDrawing() {
        // The cleared tool stays in the drawings list; setting currentDrawing to null makes the
        // next touch-down create a fresh tool.
        if (currentDrawing != null) {
            ((StyledDrawingTool) currentDrawing).cancel();
            resetDrawing();
        }
    }

    private void resetDrawing() {
        if (currentDrawing != null) {
            ((StyledDrawingTool) currentDrawing).clear();
            refreshRendering();
            currentDrawing = null;
        }
    }

    @Override
    public final void onAnnotationCreationModeSettingsChange(@NonNull AnnotationCreationController manager) {
        // A real style change finishes the drawing and drops the reference, so the next touch
        // creates a new tool with the new settings.
        if (currentDrawing != null && settingsChanged()) {
            ((StyledDrawingTool) currentDrawing).state = DrawingTool.State.FINISHED;
            refreshRendering();
            currentDrawing = null;
        }
    }

    /**
     * Compares each style field of the current tool with the controller. Dash arrays use equals,
     * and a null array matches only null. For example, a tool with thickness 5 against a
     * controller thickness of 7 returns true.
     */
    protected boolean settingsChanged() {
        return currentDrawing == null || ((StyledDrawingTool) currentDrawing).color != settingsProvider.getColor() ||
                ((StyledDrawingTool) currentDrawing).fillColor != settingsProvider.getFillColor() ||
                ((StyledDrawingTool) currentDrawing).thickness != settingsProvider.getThickness() ||
                ((StyledDrawingTool) currentDrawing).borderStyle != settingsProvider.getBorderStyle() ||
                (((StyledDrawingTool) currentDrawing).borderDashArray != null ? !((StyledDrawingTool) currentDrawing).borderDashArray.equals(settingsProvider.getBorderDashArray()) : settingsProvider.getBorderDashArray() != null);
    }
}
