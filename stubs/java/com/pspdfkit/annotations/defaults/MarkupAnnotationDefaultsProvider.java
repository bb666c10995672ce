// Stand-in for the PDF SDK's text markup defaults: this stand-in offers no default property.
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;

import java.util.EnumSet;
import java.util.Set;

public class MarkupAnnotationDefaultsProvider implements AnnotationDefaultsProvider {

    public MarkupAnnotationDefaultsProvider(Context context, AnnotationType annotationType) { }

    @Override
    public Set<AnnotationProperty> getSupportedProperties() { return EnumSet.noneOf(AnnotationProperty.class); }
}
