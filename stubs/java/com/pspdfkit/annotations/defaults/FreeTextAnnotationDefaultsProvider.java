// Stand-in for the PDF SDK's free text defaults: this stand-in offers no default property.
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public class FreeTextAnnotationDefaultsProvider implements AnnotationDefaultsProvider {

    public FreeTextAnnotationDefaultsProvider(Context context) { }

    @Override
    public Set<AnnotationProperty> getSupportedProperties() { return EnumSet.noneOf(AnnotationProperty.class); }
}
