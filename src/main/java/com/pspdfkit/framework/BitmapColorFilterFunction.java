/*
 * Post-processes a rendered annotation bitmap in place. When the configuration asks for grayscale
 * or inverted colors, it redraws the bitmap onto itself through a color matrix filter; otherwise
 * the bitmap passes through untouched. The same instance is returned either way.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

final class BitmapColorFilterFunction implements Function {
    final AnnotationRenderCallable renderCallable;

    BitmapColorFilterFunction(AnnotationRenderCallable renderCallable) {
        this.renderCallable = renderCallable;
    }

    @Override
    public final Object apply(@NonNull Object value) throws Exception {
        Bitmap bitmap = (Bitmap) value;
        if (this.renderCallable.configuration.isInvertColors() || this.renderCallable.configuration.isToGrayscale()) {
            boolean toGrayscale = this.renderCallable.configuration.isToGrayscale();
            boolean invertColors = this.renderCallable.configuration.isInvertColors();
            // The canvas wraps the bitmap it draws, so filtered pixels overwrite the originals;
            // this needs a mutable bitmap.
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // One matrix is built from both flags, so grayscale and inversion apply in a single
            // draw.
            ColorMatrix colorMatrix = ColorTransformUtils.createColorMatrix(toGrayscale, invertColors);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        }

        return bitmap;
    }
}
