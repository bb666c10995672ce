/*
 * Helpers for the property inspector. Two of them read its themed style attributes, falling back
 * to a default style. The third builds a page-to-view matrix for the current page with the zoom
 * scale divided out.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.pspdfkit.R;
import com.pspdfkit.ui.PdfFragment;

public final class PropertyInspectorUtils {
    private static final int[] propertyInspectorStyleable = R.styleable.pspdf__PropertyInspector;
    private static final int propertyInspectorStyleAttr = R.attr.pspdf__propertyInspectorStyle;
    private static final int propertyInspectorDefaultStyle = R.style.pspdf__PropertyInspector;

    @NonNull
    public static TypedArray obtainPropertyInspectorAttributes(@NonNull Context context) {
        // The returned TypedArray comes from obtainStyledAttributes, so the caller must recycle it
        // after reading.
        return context.getTheme().obtainStyledAttributes(null, propertyInspectorStyleable, propertyInspectorStyleAttr, propertyInspectorDefaultStyle);
    }

    @StyleRes
    public static int getPropertyInspectorStyle(@NonNull Context context) {
        return ThemeUtils.resolveStyle(context, propertyInspectorStyleAttr, propertyInspectorDefaultStyle);
    }

    // Page-to-view transformation of the current page with the zoom scale divided out.
    @NonNull
    public static Matrix createZoomAdjustedMatrix(@NonNull PdfFragment pdfFragment, @Nullable Matrix matrix) {
        // A matrix passed in is reused and overwritten; a new one is made only when none is given.
        if (matrix == null) {
            matrix = new Matrix();
        }
        int pageIndex = pdfFragment.getPageIndex();
        float zoomScale = pdfFragment.getZoomScale(pageIndex);
        pdfFragment.getPageToViewTransformation(pageIndex, matrix);
        // Scaling by the reciprocal removes the zoom; for example, at zoom scale 2 the
        // transformation is multiplied by 0.5.
        matrix.postScale(1.0f / zoomScale, 1.0f / zoomScale);
        return matrix;
    }
}
