// Stand-in for the PDF SDK's annotation defaults provider.
package com.pspdfkit.annotations.defaults;

import java.util.Set;

public interface AnnotationDefaultsProvider {
    Set<AnnotationProperty> getSupportedProperties();
}
