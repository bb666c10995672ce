// Stand-in for the PDF SDK's registry of annotation listeners (implemented by the given AnnotationListenerDispatcher).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public interface AnnotationListenerRegistry {
    void registerAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener listener);

    void unregisterAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener listener);

    void registerAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener listener);

    void unregisterAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener listener);

    void registerAnnotationUpdatedListener(AnnotationManager.OnAnnotationUpdatedListener listener);

    void unregisterAnnotationUpdatedListener(AnnotationManager.OnAnnotationUpdatedListener listener);

    void registerAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener listener);

    void unregisterAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener listener);

    void registerAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener);

    void unregisterAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener);

    void registerAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener listener);

    void unregisterAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener listener);

    void notifyAnnotationSelected(Annotation annotation, boolean fromUser);

    void notifyAnnotationDeselected(Annotation annotation, boolean fromUser);

    void notifyAnnotationUpdated(Annotation annotation);

    void notifyEnterCreationMode(AnnotationCreationController controller);

    void notifyChangeCreationMode(AnnotationCreationController controller);

    void notifyExitCreationMode(AnnotationCreationController controller);

    void notifyCreationModeSettingsChange(AnnotationCreationController controller);

    void notifyEnterEditingMode(AnnotationEditingController controller);

    void notifyExitEditingMode(AnnotationEditingController controller);

    void notifyChangeEditingMode(AnnotationEditingController controller);

    boolean notifyPrepareAnnotationSelection(AnnotationSelectionController selectionController, Annotation annotation, boolean longPress);
}
