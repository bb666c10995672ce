/*
 * Text view that always draws in the typeface loaded from the asset path BuildConfig.REGULAR_FONT.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.evbelix.assurone_android.BuildConfig;

/**
 * TextView dans la police régulière de l'application (asset BuildConfig.REGULAR_FONT).
 */
public class TextViewOpenSans extends TextView {

    /**
     * Shared by every instance. It is loaded from assets by the first constructor call, and later
     * instances reuse it.
     */
    private static Typeface typeface;

    public TextViewOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), BuildConfig.REGULAR_FONT);
        }
        setTypeface(typeface);
    }
}
