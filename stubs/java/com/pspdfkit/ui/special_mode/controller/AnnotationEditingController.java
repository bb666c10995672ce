// Stand-in for the PDF SDK's annotation editing mode controller.
package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.ui.PdfFragment;

public interface AnnotationEditingController {
    PdfFragment getFragment();

    void saveCurrentlySelectedAnnotation();
}
