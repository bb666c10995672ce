// Stand-in for the PDF SDK's base of an in-progress drawing on a page.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;

public abstract class DrawingTool {

    public enum State {
        IN_PROGRESS, FINISHED, RENDERED, CHANGED
    }

    public State state = State.IN_PROGRESS;

    public abstract void addPoint(PointF point, Matrix pageMatrix, float zoom);

    public abstract void draw(Canvas canvas, Paint paint, Paint overlayPaint, Matrix pageMatrix, float zoom);

    public abstract void drawScaled(Canvas canvas, Paint paint, Paint overlayPaint, Matrix pageMatrix, float scale);

    public abstract Annotation createAnnotation(int pageIndex, Matrix pageMatrix, float zoom);
}
