// Stand-in for the PDF SDK's drawing made by dragging: each point updates the drag.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;

public abstract class Shape extends DrawingTool {

    public abstract void updateDrag(PointF point, Matrix pageMatrix, float zoom);

    public abstract boolean updateFromAnnotation(Annotation annotation, Matrix pageMatrix, float scale);

    @Override
    public void addPoint(PointF point, Matrix pageMatrix, float zoom) { updateDrag(point, pageMatrix, zoom); }
}
