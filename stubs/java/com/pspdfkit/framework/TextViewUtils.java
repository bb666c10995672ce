// Stand-in for the PDF SDK's text and rectangle helpers (rectangles in PDF coordinates: top above bottom).
package com.pspdfkit.framework;

import android.graphics.ColorMatrix;
import android.graphics.RectF;
import android.widget.EditText;

public class TextViewUtils {

    public static ColorMatrix createColorMatrix(boolean grayscale, boolean invertColors) {
        return ColorTransformUtils.createColorMatrix(grayscale, invertColors);
    }

    /** The cursor keeps the platform's colour in this stand-in. */
    public static void setCursorColor(EditText editText, int color) { }

    /** The selection handles keep the platform's colour in this stand-in. */
    public static void setHandleColor(EditText editText, int color) { }

    public static RectF createRect(float centerX, float centerY, float width, float height) {
        return new RectF(centerX - width / 2, centerY + height / 2, centerX + width / 2, centerY - height / 2);
    }

    /** Moves rect, without resizing it, as far as needed to lie inside container. */
    public static void fitInto(RectF rect, RectF container) {
        final float dx = Math.max(container.left - rect.left, 0) + Math.min(container.right - rect.right, 0);
        final float dy = Math.max(container.bottom - rect.bottom, 0) + Math.min(container.top - rect.top, 0);
        rect.offset(dx, dy);
    }
}
