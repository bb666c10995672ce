// Stand-in for the PDF SDK's common type of the property inspector views.
package com.pspdfkit.ui.inspector;

public interface PropertyInspectorView {
}
