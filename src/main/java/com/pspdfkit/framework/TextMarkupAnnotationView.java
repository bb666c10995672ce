package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Shows a custom preview of a {@link TextMarkupAnnotation}.
 */
public final class TextMarkupAnnotationView extends AnnotationBitmapView {

    public TextMarkupAnnotationView(@NonNull Context context, @NonNull PdfConfiguration configuration,
                                    @NonNull TextMarkupAnnotation annotation) {
        super(context, configuration);
        // The configuration is already assigned by the super constructor, which the highlight
        // setup below needs.
        setAnnotation(annotation);
    }

    @Override
    public void release() {
        // Nothing to do.
    }

    @Override
    public void setAnnotation(@NonNull Annotation annotation) {
        // Skip if this annotation is already set.
        if (getAnnotation() != null && getAnnotation().equals(annotation)) {
            return;
        }

        super.setAnnotation(annotation);
        // Only highlights get custom blending. Other markup types show the plain rendered bitmap.
        if (annotation.getType() == AnnotationType.HIGHLIGHT) {
            final Paint paint = new Paint();

            // Set highlight blending mode.
            paint.setXfermode(new PorterDuffXfermode(configuration.isInvertColors() ?
                    PorterDuff.Mode.ADD : PorterDuff.Mode.MULTIPLY));
            // The background is the neutral colour for the blend mode: white leaves MULTIPLY
            // unchanged, and black leaves ADD unchanged. Only the highlight colour therefore tints
            // the page beneath.
            setBackgroundColor(configuration.isInvertColors() ? Color.BLACK : Color.WHITE);

            if (configuration.isToGrayscale()) {
                // Set the grayscale filter on the paint used by the preview view.
                paint.setColorFilter(new ColorMatrixColorFilter(ColorTransformUtils.createGrayscaleColorMatrix()));
            }

            // Draw the view on a hardware layer with this paint.
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }
}
