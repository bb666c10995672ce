// Stand-in for the PDF SDK's provider of fill colours.
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsFillColorProvider extends AnnotationDefaultsProvider {
    int[] getAvailableFillColors();
}
