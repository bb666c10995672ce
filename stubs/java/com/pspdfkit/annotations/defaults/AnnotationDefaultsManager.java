// Stand-in for the PDF SDK's registry of annotation defaults providers (implemented by the given AnnotationDefaultsManagerImpl).
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.AnnotationType;

public interface AnnotationDefaultsManager {
    void setAnnotationDefaultsProvider(AnnotationType annotationType, AnnotationDefaultsProvider provider);

    AnnotationDefaultsProvider getAnnotationDefaultsProvider(AnnotationType annotationType);

    <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(AnnotationType annotationType, Class<T> requiredClass);

    boolean supportsAnnotationProperty(AnnotationType annotationType, AnnotationProperty property);
}
