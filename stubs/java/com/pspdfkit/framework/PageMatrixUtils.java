// Stand-in for the PDF SDK's page matrix helper.
package com.pspdfkit.framework;

import android.graphics.Matrix;

public class PageMatrixUtils {

    public static float mapLength(float length, Matrix matrix) { return matrix.mapRadius(length); }
}
