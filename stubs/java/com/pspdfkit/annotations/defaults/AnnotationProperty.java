// Stand-in for the PDF SDK's editable annotation properties.
package com.pspdfkit.annotations.defaults;

public enum AnnotationProperty {
    COLOR, FILL_COLOR, THICKNESS, TEXT_SIZE, BORDER_STYLE, LINE_ENDS, LINE_ENDS_FILL_COLOR
}
