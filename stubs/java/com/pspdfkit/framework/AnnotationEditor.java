// Stand-in for the PDF SDK's annotation editor: only its editable-view marker is used.
package com.pspdfkit.framework;

public interface AnnotationEditor {

    interface EditableView {
    }
}
