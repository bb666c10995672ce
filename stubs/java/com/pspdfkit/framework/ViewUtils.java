// Stand-in for the PDF SDK's view helpers.
package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

public class ViewUtils {

    public static int dpToPx(Context context, int dp) { return Math.round(dpToPxFloat(context, dp)); }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        return drawable == null ? null : tintDrawable(drawable, color);
    }

    public static void setBackground(View view, Drawable background) { view.setBackground(background); }

    public static boolean exceedsTouchSlop(Context context, int x1, int y1, int x2, int y2) {
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        final int dx = x2 - x1;
        final int dy = y2 - y1;
        return dx * dx + dy * dy > slop * slop;
    }

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Runs the wrapped listener once, then removes itself from the view's tree observer. */
    public static final class PreDrawListenerWrapper implements ViewTreeObserver.OnPreDrawListener {
        private final View view;
        private final ViewTreeObserver.OnPreDrawListener listener;

        public PreDrawListenerWrapper(View view, ViewTreeObserver.OnPreDrawListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public boolean onPreDraw() {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            return listener.onPreDraw();
        }
    }
}
