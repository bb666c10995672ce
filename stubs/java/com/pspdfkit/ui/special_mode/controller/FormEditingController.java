// Stand-in for the PDF SDK's form editing mode controller (passed to listeners; no member is used).
package com.pspdfkit.ui.special_mode.controller;

public interface FormEditingController {
}
