// Stand-in for the PDF SDK's conversions between page (PDF) and view coordinates; the matrix maps page to view.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;

public class TransformationUtils {

    public static float convertLength(float length, Matrix pageToView) { return pageToView.mapRadius(length); }

    /** View rectangle to page rectangle. */
    public static void convertRect(RectF viewRect, RectF pageRect, Matrix pageToView) {
        final Matrix viewToPage = new Matrix();
        pageToView.invert(viewToPage);
        viewToPage.mapRect(pageRect, viewRect);
    }

    /** Page rectangle to view rectangle. */
    public static void convertRectReverse(RectF pageRect, RectF viewRect, Matrix pageToView) {
        pageToView.mapRect(viewRect, pageRect);
    }
}
