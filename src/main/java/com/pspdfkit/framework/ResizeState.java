/*
 * Combines two rectangles by summing matching edges; each edge getter adds first and second.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.NonNull;

public final class ResizeState {
    @NonNull
    RectF first = new RectF();
    @NonNull
    RectF second = new RectF();

    public final float getWidth() {
        return Math.abs((first.right + second.right) - (first.left + second.left));
    }

    public final float getHeight() {
        // Math.abs keeps the span positive: summed top 100 and bottom 40 give 60, as does the
        // reverse.
        return Math.abs((first.top + second.top) - (first.bottom + second.bottom));
    }

    public final float getLeft() {
        return first.left + second.left;
    }

    public final float getRight() {
        return first.right + second.right;
    }

    public final float getTop() {
        return first.top + second.top;
    }

    public final float getBottom() {
        return first.bottom + second.bottom;
    }
}
