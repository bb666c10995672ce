// Stand-in for the PDF SDK's grayscale and inverted-colour transforms.
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public class ColorTransformUtils {

    public static ColorMatrix createGrayscaleColorMatrix() {
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return matrix;
    }

    public static ColorMatrix createColorMatrix(boolean grayscale, boolean invertColors) {
        final ColorMatrix matrix = grayscale ? createGrayscaleColorMatrix() : new ColorMatrix();
        if (invertColors) {
            matrix.postConcat(new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0}));
        }
        return matrix;
    }

    public static int transformColor(int color, boolean grayscale, boolean invertColors) {
        final float[] m = createColorMatrix(grayscale, invertColors).getArray();
        final float r = Color.red(color);
        final float g = Color.green(color);
        final float b = Color.blue(color);
        final float a = Color.alpha(color);
        return Color.argb(clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
    }

    private static int clamp(float value) { return Math.max(0, Math.min(255, Math.round(value))); }
}
