// Stand-in for the PDF SDK's paints of freehand drawings.
package com.pspdfkit.framework;

import android.graphics.Paint;

public class DrawingPaints {

    public static Paint createPaint() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public static Paint createOverlayPaint() {
        final Paint paint = createPaint();
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
