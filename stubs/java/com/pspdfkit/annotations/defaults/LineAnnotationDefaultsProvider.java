// Stand-in for the PDF SDK's line and polyline defaults: this stand-in offers no default property.
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;

import java.util.EnumSet;
import java.util.Set;

public class LineAnnotationDefaultsProvider implements AnnotationDefaultsProvider {

    public LineAnnotationDefaultsProvider(Context context) { }

    public LineAnnotationDefaultsProvider(Context context, AnnotationType annotationType) { }

    @Override
    public Set<AnnotationProperty> getSupportedProperties() { return EnumSet.noneOf(AnnotationProperty.class); }
}
