// Stand-in for the PDF SDK's provider of thickness bounds.
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsThicknessProvider extends AnnotationDefaultsProvider {
    float getMinThickness();

    float getMaxThickness();
}
