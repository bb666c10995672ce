// Stand-in for the PDF SDK's stamp defaults: this stand-in offers no default property.
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public class StampAnnotationDefaultsProvider implements AnnotationDefaultsProvider {

    public StampAnnotationDefaultsProvider(Context context) { }

    @Override
    public Set<AnnotationProperty> getSupportedProperties() { return EnumSet.noneOf(AnnotationProperty.class); }
}
