package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Exposes only two operations: leaving the active special mode, and starting annotation creation
 * with a tool.
 */
public interface SpecialModeHandler {

    /**
     * Exits whatever type of special editing mode is currently active.
     */
    void exitCurrentlyActiveMode();

    /**
     * Enters annotation creation mode with the provided annotation tool.
     *
     * @param annotationTool A non-null AnnotationTool instance that will be activated.
     */
    void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool);
}
