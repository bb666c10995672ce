// Stand-in for the PDF SDK's conversion of sizes between PDF points and view pixels (matrix maps PDF to view).
package com.pspdfkit.framework;

import android.graphics.Matrix;

public class PdfScaleUtils {

    public static float pdfToViewSize(float size, Matrix pdfToView) { return pdfToView.mapRadius(size); }

    public static float viewToPdfSize(float size, Matrix pdfToView) {
        final Matrix viewToPdf = new Matrix();
        pdfToView.invert(viewToPdf);
        return viewToPdf.mapRadius(size);
    }
}
