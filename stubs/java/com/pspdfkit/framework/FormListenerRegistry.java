// Stand-in for the PDF SDK's registry of form listeners (implemented by the given FormListenerDispatcher).
package com.pspdfkit.framework;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public interface FormListenerRegistry {
    void registerFormElementSelectedListener(FormManager.OnFormElementSelectedListener listener);

    void unregisterFormElementSelectedListener(FormManager.OnFormElementSelectedListener listener);

    void registerFormElementDeselectedListener(FormManager.OnFormElementDeselectedListener listener);

    void unregisterFormElementDeselectedListener(FormManager.OnFormElementDeselectedListener listener);

    void registerFormElementUpdatedListener(FormManager.OnFormElementUpdatedListener listener);

    void unregisterFormElementUpdatedListener(FormManager.OnFormElementUpdatedListener listener);

    void registerFormElementEditingModeChangeListener(FormManager.OnFormElementEditingModeChangeListener listener);

    void unregisterFormElementEditingModeChangeListener(FormManager.OnFormElementEditingModeChangeListener listener);

    void registerFormElementClickedListener(FormManager.OnFormElementClickedListener listener);

    void unregisterFormElementClickedListener(FormManager.OnFormElementClickedListener listener);

    void notifyFormElementSelected(FormElement formElement);

    void notifyFormElementDeselected(FormElement formElement, boolean fromUser);

    void notifyFormElementUpdated(FormElement formElement);

    boolean notifyFormElementClicked(FormElement formElement);

    void notifyEnterFormEditingMode(FormEditingController controller);

    void notifyExitFormEditingMode(FormEditingController controller);

    void notifyChangeFormEditingMode(FormEditingController controller);
}
