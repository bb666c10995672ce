// Stand-in for the PDF SDK's geometry helpers.
package com.pspdfkit.framework;

import android.graphics.PointF;

public class GeometryUtils {

    /** True when the value lies in 0..max. */
    public static boolean isWithin(float value, float max) { return value >= 0 && value <= max; }

    public static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    /** Intersection of the line through (x1,y1)-(x2,y2) with the line through (x3,y3)-(x4,y4), or null when parallel. */
    public static PointF intersectLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        final float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d == 0) {
            return null;
        }
        final float a = x1 * y2 - y1 * x2;
        final float b = x3 * y4 - y3 * x4;
        return new PointF((a * (x3 - x4) - (x1 - x2) * b) / d, (a * (y3 - y4) - (y1 - y2) * b) / d);
    }
}
