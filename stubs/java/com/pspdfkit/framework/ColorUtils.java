// Stand-in for the PDF SDK's colour helpers.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

public class ColorUtils {

    /** Each colour must be opaque or fully transparent. */
    public static boolean isSupported(int[] colors) {
        for (int color : colors) {
            if (Color.alpha(color) != 255 && color != Color.TRANSPARENT) {
                return false;
            }
        }
        return true;
    }

    public static int lighten(int color) { return blend(color, Color.WHITE, 0.3f); }

    public static int darken(int color) { return blend(color, Color.BLACK, 0.3f); }

    public static int getTextColorForBackground(Context context, int backgroundColor) {
        final double luminance = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static int getPageColor(PdfConfiguration configuration, PdfDocument document) { return Color.WHITE; }

    /** No page colour is forced on the renderer. */
    public static Integer getDefaultPageColor() { return null; }

    private static int blend(int color, int with, float amount) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (Color.red(with) - Color.red(color)) * amount),
                Math.round(Color.green(color) + (Color.green(with) - Color.green(color)) * amount),
                Math.round(Color.blue(color) + (Color.blue(with) - Color.blue(color)) * amount));
    }
}
