// Stand-in for the PDF SDK's maths helper.
package com.pspdfkit.framework;

public class MathUtils {

    public static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
}
