/*
 * Dispatches form element events to listeners held in five ListenerLists, one per listener kind,
 * in the same shape as the annotation dispatcher in this package. Register and unregister methods
 * each edit a single list. The notify methods run the UI-thread check through UiThreadChecker and
 * then call each listener of that kind in list order. Enter, exit and change editing-mode events
 * share editingModeListeners. notifyFormElementClicked is the only method with a result: a
 * listener can claim the click, and the first one that does ends the dispatch.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

/**
 * The class holds only the five lists. Duplicate or unknown listeners passed to register or
 * unregister are handled entirely by ListenerList.
 */
public final class FormListenerDispatcher implements FormListenerRegistry {

    @NonNull private final ListenerList<FormManager.OnFormElementSelectedListener>
            selectedListeners = new ListenerList<>();

    @NonNull private final ListenerList<FormManager.OnFormElementDeselectedListener>
            deselectedListeners = new ListenerList<>();

    @NonNull private final ListenerList<FormManager.OnFormElementUpdatedListener>
            updatedListeners = new ListenerList<>();

    /**
     * Shared by the enter, exit and change form editing notifications.
     */
    @NonNull private final ListenerList<FormManager.OnFormElementEditingModeChangeListener>
            editingModeListeners = new ListenerList<>();

    /**
     * Read only by notifyFormElementClicked, whose loop may stop before reaching every listener in
     * this list.
     */
    @NonNull private final ListenerList<FormManager.OnFormElementClickedListener>
            clickedListeners = new ListenerList<>();

    @Override
    public final void registerFormElementSelectedListener(@NonNull FormManager.OnFormElementSelectedListener listener) {
        selectedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementSelectedListener(@NonNull FormManager.OnFormElementSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    @Override
    public final void registerFormElementDeselectedListener(@NonNull FormManager.OnFormElementDeselectedListener listener) {
        deselectedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementDeselectedListener(@NonNull FormManager.OnFormElementDeselectedListener listener) {
        deselectedListeners.remove(listener);
    }

    @Override
    public final void registerFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        updatedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        updatedListeners.remove(listener);
    }

    @Override
    public final void registerFormElementEditingModeChangeListener(@NonNull FormManager.OnFormElementEditingModeChangeListener listener) {
        editingModeListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementEditingModeChangeListener(@NonNull FormManager.OnFormElementEditingModeChangeListener listener) {
        editingModeListeners.remove(listener);
    }

    @Override
    public final void registerFormElementClickedListener(@NonNull FormManager.OnFormElementClickedListener listener) {
        clickedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementClickedListener(@NonNull FormManager.OnFormElementClickedListener listener) {
        clickedListeners.remove(listener);
    }

    /**
     * Unlike deselection, this notification carries no fromUser flag, so the call itself does not
     * tell listeners whether the user made the selection.
     */
    @Override
    public final void notifyFormElementSelected(@NonNull FormElement formElement) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementSelectedListener listener : selectedListeners) {
            listener.onFormElementSelected(formElement);
        }
    }

    @Override
    public final void notifyFormElementDeselected(@NonNull FormElement formElement, boolean fromUser) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementDeselectedListener listener : deselectedListeners) {
            listener.onFormElementDeselected(formElement, fromUser);
        }
    }

    @Override
    public final void notifyFormElementUpdated(@NonNull FormElement formElement) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementUpdatedListener listener : updatedListeners) {
            listener.onFormElementUpdated(formElement);
        }
    }

    /**
     * This is the opposite short-circuit to the annotation prepare step. The method returns true
     * at the first listener that returns true, and the rest are skipped. With an empty list it
     * returns false. Example: answers false, true, true stop at the second listener with true.
     */
    @Override
    public final boolean notifyFormElementClicked(@NonNull FormElement formElement) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementClickedListener listener : clickedListeners) {
            if (listener.onFormElementClicked(formElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No mode state is kept here, so each transition is forwarded exactly as the caller reports
     * it.
     */
    @Override
    public final void notifyEnterFormEditingMode(@NonNull FormEditingController controller) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeListeners) {
            listener.onEnterFormElementEditingMode(controller);
        }
    }

    @Override
    public final void notifyExitFormEditingMode(@NonNull FormEditingController controller) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeListeners) {
            listener.onExitFormElementEditingMode(controller);
        }
    }

    @Override
    public final void notifyChangeFormEditingMode(@NonNull FormEditingController controller) {
        UiThreadChecker.ensureUiThread("Form listeners touched on non ui thread.");
        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeListeners) {
            listener.onChangeFormElementEditingMode(controller);
        }
    }
}
