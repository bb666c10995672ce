// Stand-in for the PDF SDK's shape drawing with colours, border width and border style.
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pspdfkit.annotations.BorderStyle;

import java.util.List;

public abstract class StyledShape extends Shape {

    public int color;
    public int fillColor;
    public int borderWidth;
    public BorderStyle borderStyle;
    public List<Integer> borderDashArray;

    public StyledShape(int color, int fillColor, int borderWidth, BorderStyle borderStyle, List<Integer> borderDashArray) {
        this.color = color;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.borderStyle = borderStyle;
        this.borderDashArray = borderDashArray;
    }

    public static Paint createPaint() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static Paint createOverlayPaint() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** Stroke in the border colour and width; fill, when painted, in the fill colour. */
    public void setUpPaints(Paint strokePaint, Paint fillPaint, Matrix pageMatrix, float scale) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(TransformationUtils.convertLength(borderWidth, pageMatrix) / scale);
        if (fillPaint != null) {
            fillPaint.setColor(fillColor == 0 ? Color.TRANSPARENT : fillColor);
        }
    }
}
