// Stand-in for the PDF SDK's form element (passed to form listeners; no member is used).
package com.pspdfkit.forms;

public class FormElement {
}
