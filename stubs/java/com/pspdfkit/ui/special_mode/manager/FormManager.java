// Stand-in for the PDF SDK's form manager listener types.
package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

public interface FormManager {

    interface OnFormElementClickedListener {
        boolean onFormElementClicked(FormElement formElement);
    }

    interface OnFormElementDeselectedListener {
        void onFormElementDeselected(FormElement formElement, boolean reselected);
    }

    interface OnFormElementEditingModeChangeListener {
        void onEnterFormElementEditingMode(FormEditingController controller);

        void onChangeFormElementEditingMode(FormEditingController controller);

        void onExitFormElementEditingMode(FormEditingController controller);
    }

    interface OnFormElementSelectedListener {
        void onFormElementSelected(FormElement formElement);
    }

    interface OnFormElementUpdatedListener {
        void onFormElementUpdated(FormElement formElement);
    }
}
