// Stand-in for the PDF SDK's annotation selection controller (passed to listeners; no member is used).
package com.pspdfkit.ui.special_mode.controller;

public interface AnnotationSelectionController {
}
