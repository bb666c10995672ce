// Stand-in for the PDF SDK's shape defaults: this stand-in offers no default property.
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;

import java.util.EnumSet;
import java.util.Set;

public class ShapeAnnotationDefaultsProvider implements AnnotationDefaultsProvider {

    public ShapeAnnotationDefaultsProvider(Context context, AnnotationType annotationType) { }

    @Override
    public Set<AnnotationProperty> getSupportedProperties() { return EnumSet.noneOf(AnnotationProperty.class); }
}
