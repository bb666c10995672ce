/*
 * Fans annotation events out to registered listeners, keeping one ListenerList per listener kind.
 * Callers add and remove listeners through the paired register and unregister methods. Whoever
 * drives selection, updates and the creation or editing modes calls the notify methods. Each
 * notify method first runs a UI-thread check through UiThreadChecker and then calls every listener
 * of that kind in the list's iteration order. Creation-mode enter, change and exit share one list,
 * and so do the three editing-mode notifications, each calling a different callback on the same
 * listeners. notifyPrepareAnnotationSelection is the only notify method that returns a value,
 * letting selected listeners refuse a selection before it happens.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/**
 * The class holds no state besides the six lists. Each register method adds to exactly one list
 * and each unregister method removes from that same list. How a duplicate or unknown listener is
 * handled is left entirely to ListenerList.
 */
public final class AnnotationListenerDispatcher implements AnnotationListenerRegistry {

    /**
     * This list serves two notify methods: notifyAnnotationSelected calls onAnnotationSelected and
     * notifyPrepareAnnotationSelection calls onPrepareAnnotationSelection. A listener registered
     * here therefore takes part in both the veto step and the selection event.
     */
    @NonNull private final ListenerList<AnnotationManager.OnAnnotationSelectedListener>
            selectedListeners = new ListenerList<>();

    @NonNull private final ListenerList<AnnotationManager.OnAnnotationDeselectedListener>
            deselectedListeners = new ListenerList<>();

    @NonNull private final ListenerList<AnnotationManager.OnAnnotationUpdatedListener>
            updatedListeners = new ListenerList<>();

    /**
     * Shared by the enter, change and exit creation-mode notifications, so a listener registered
     * once receives all three callbacks.
     */
    @NonNull private final ListenerList<AnnotationManager.OnAnnotationCreationModeChangeListener>
            creationModeListeners = new ListenerList<>();

    /**
     * Kept apart from creationModeListeners, so a listener registered only for mode changes does
     * not hear settings changes unless it is also registered here.
     */
    @NonNull private final ListenerList<AnnotationManager.OnAnnotationCreationModeSettingsChangeListener>
            creationModeSettingsListeners = new ListenerList<>();

    /**
     * Shared by the enter, exit and change editing-mode notifications, each calling its own
     * callback on the same listeners.
     */
    @NonNull private final ListenerList<AnnotationManager.OnAnnotationEditingModeChangeListener>
            editingModeListeners = new ListenerList<>();

    @Override
    public final void registerAnnotationSelectedListener(@NonNull AnnotationManager.OnAnnotationSelectedListener listener) {
        selectedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationSelectedListener(@NonNull AnnotationManager.OnAnnotationSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationDeselectedListener(@NonNull AnnotationManager.OnAnnotationDeselectedListener listener) {
        deselectedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationDeselectedListener(@NonNull AnnotationManager.OnAnnotationDeselectedListener listener) {
        deselectedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationUpdatedListener(@NonNull AnnotationManager.OnAnnotationUpdatedListener listener) {
        updatedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationUpdatedListener(@NonNull AnnotationManager.OnAnnotationUpdatedListener listener) {
        updatedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationCreationModeChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeChangeListener listener) {
        creationModeListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationCreationModeChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeChangeListener listener) {
        creationModeListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationCreationModeSettingsChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener) {
        creationModeSettingsListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationCreationModeSettingsChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener) {
        creationModeSettingsListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationEditingModeChangeListener(@NonNull AnnotationManager.OnAnnotationEditingModeChangeListener listener) {
        editingModeListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationEditingModeChangeListener(@NonNull AnnotationManager.OnAnnotationEditingModeChangeListener listener) {
        editingModeListeners.remove(listener);
    }

    @Override
    public final void notifyAnnotationSelected(@NonNull Annotation annotation, boolean fromUser) {
        // The check runs before the loop, so a call off the UI thread meets it even when no
        // listener is registered.
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        // Listeners run synchronously, one after another. If one throws, the loop ends and the
        // listeners after it are not called; the same holds for every notify loop below.
        for (AnnotationManager.OnAnnotationSelectedListener listener : selectedListeners) {
            listener.onAnnotationSelected(annotation, fromUser);
        }
    }

    @Override
    public final void notifyAnnotationDeselected(@NonNull Annotation annotation, boolean fromUser) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationDeselectedListener listener : deselectedListeners) {
            listener.onAnnotationDeselected(annotation, fromUser);
        }
    }

    @Override
    public final void notifyAnnotationUpdated(@NonNull Annotation annotation) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationUpdatedListener listener : updatedListeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    /**
     * Enter, change and exit all walk creationModeListeners. The class records no current mode, so
     * it passes on whichever transition the caller reports, in the order the calls arrive.
     */
    @Override
    public final void notifyEnterCreationMode(@NonNull AnnotationCreationController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationCreationModeChangeListener listener : creationModeListeners) {
            listener.onEnterAnnotationCreationMode(controller);
        }
    }

    @Override
    public final void notifyChangeCreationMode(@NonNull AnnotationCreationController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationCreationModeChangeListener listener : creationModeListeners) {
            listener.onChangeAnnotationCreationMode(controller);
        }
    }

    @Override
    public final void notifyExitCreationMode(@NonNull AnnotationCreationController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationCreationModeChangeListener listener : creationModeListeners) {
            listener.onExitAnnotationCreationMode(controller);
        }
    }

    @Override
    public final void notifyCreationModeSettingsChange(@NonNull AnnotationCreationController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener : creationModeSettingsListeners) {
            listener.onAnnotationCreationModeSettingsChange(controller);
        }
    }

    /**
     * The editing-mode notifications follow the same pattern on editingModeListeners, again
     * without tracking which mode is active.
     */
    @Override
    public final void notifyEnterEditingMode(@NonNull AnnotationEditingController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationEditingModeChangeListener listener : editingModeListeners) {
            listener.onEnterAnnotationEditingMode(controller);
        }
    }

    @Override
    public final void notifyExitEditingMode(@NonNull AnnotationEditingController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationEditingModeChangeListener listener : editingModeListeners) {
            listener.onExitAnnotationEditingMode(controller);
        }
    }

    @Override
    public final void notifyChangeEditingMode(@NonNull AnnotationEditingController controller) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationEditingModeChangeListener listener : editingModeListeners) {
            listener.onChangeAnnotationEditingMode(controller);
        }
    }

    /**
     * Returns false as soon as one listener answers false, and the listeners after it are not
     * asked. With no listeners registered the loop does nothing and the result is true. Example:
     * listeners answering true, false, true give false, and the third is never called.
     */
    @Override
    public final boolean notifyPrepareAnnotationSelection(@NonNull AnnotationSelectionController selectionController,
                                                          @NonNull Annotation annotation,
                                                          boolean longPress) {
        UiThreadChecker.ensureUiThread("Annotation listeners touched on non ui thread.");
        for (AnnotationManager.OnAnnotationSelectedListener listener : selectedListeners) {
            if (!listener.onPrepareAnnotationSelection(selectionController, annotation, longPress)) {
                return false;
            }
        }
        return true;
    }
}
