// Stand-in for the PDF SDK's theme helpers.
package com.pspdfkit.framework;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

    public static int resolveStyle(Context context, int attr, int defaultStyle) {
        final TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : defaultStyle;
    }

    public static int getThemeColor(Context context, int attr) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
