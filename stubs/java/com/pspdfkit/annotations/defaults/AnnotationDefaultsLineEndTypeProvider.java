// Stand-in for the PDF SDK's provider of line end types.
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.LineEndType;

import java.util.List;

public interface AnnotationDefaultsLineEndTypeProvider extends AnnotationDefaultsProvider {
    List<LineEndType> getAvailableLineEndTypes();
}
