/*
 * Text view that always draws in the typeface loaded from the asset path BuildConfig.BOLD_FONT.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.evbelix.assurone_android.BuildConfig;

/**
 * TextView dans la police grasse de l'application (asset BuildConfig.BOLD_FONT).
 */
public class TextViewOpenSansSemiBold extends TextView {

    /**
     * Static, so the asset is read once, on the first construction, and all instances reuse the
     * same typeface.
     */
    private static Typeface typeface;

    public TextViewOpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), BuildConfig.BOLD_FONT);
        }
        setTypeface(typeface);
    }
}
