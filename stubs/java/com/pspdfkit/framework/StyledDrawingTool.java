// Stand-in for the PDF SDK's freehand drawing with colours, thickness and border style.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.BorderStyle;

import java.util.List;

public abstract class StyledDrawingTool extends DrawingTool {

    public boolean touching;
    public int color;
    public int fillColor;
    public int thickness;
    public BorderStyle borderStyle;
    public List<Integer> borderDashArray;

    public abstract void cancel();

    public abstract void clear();
}
