// Stand-in for the PDF SDK's provider of annotation colours.
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsColorProvider extends AnnotationDefaultsProvider {
    int[] getAvailableColors();
}
