// Stand-in for the PDF SDK's provider of border style presets.
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

public interface AnnotationDefaultsBorderStyleProvider extends AnnotationDefaultsProvider {
    List<BorderStylePreset> getBorderStylePresets();
}
