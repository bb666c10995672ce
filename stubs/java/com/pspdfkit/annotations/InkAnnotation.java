// Stand-in for the PDF SDK's ink annotation (lines under tag 100, line width under 101).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.framework.FBSAnnotation;

import java.util.ArrayList;
import java.util.List;

public class InkAnnotation extends Annotation {

    public InkAnnotation(int pageIndex) { super(pageIndex); }

    public InkAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.INK; }

    public void setLines(List<List<PointF>> lines) { internalState.setObject(100, lines); }

    public void setLineWidth(float lineWidth) { internalState.setObject(101, lineWidth); }

    /** Maps the lines from the old bounds onto the new ones. */
    @SuppressWarnings("unchecked")
    public void updateTransformationProperties(RectF newBounds, RectF oldBounds) {
        final List<List<PointF>> lines = internalState.get(100, List.class);
        if (lines == null || oldBounds.width() == 0 || oldBounds.height() == 0) {
            return;
        }
        final float sx = newBounds.width() / oldBounds.width();
        final float sy = newBounds.height() / oldBounds.height();
        final List<List<PointF>> moved = new ArrayList<>();
        for (List<PointF> line : lines) {
            final List<PointF> points = new ArrayList<>();
            for (PointF p : line) {
                points.add(new PointF(newBounds.left + (p.x - oldBounds.left) * sx, newBounds.top + (p.y - oldBounds.top) * sy));
            }
            moved.add(points);
        }
        setLines(moved);
    }
}
