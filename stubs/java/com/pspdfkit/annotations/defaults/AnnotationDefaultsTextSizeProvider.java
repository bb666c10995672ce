// Stand-in for the PDF SDK's provider of text size bounds.
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsTextSizeProvider extends AnnotationDefaultsProvider {
    float getMinTextSize();

    float getMaxTextSize();
}
