// Stand-in for the PDF SDK's border style with its dash pattern.
package com.pspdfkit.ui.inspector.views;

import com.pspdfkit.annotations.BorderStyle;

import java.util.List;

public class BorderStylePreset {

    private final BorderStyle borderStyle;
    private final List<Integer> dashArray;

    public BorderStylePreset(BorderStyle borderStyle, List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        this.dashArray = dashArray;
    }

    public BorderStyle getBorderStyle() { return borderStyle; }

    public List<Integer> getDashArray() { return dashArray; }
}
