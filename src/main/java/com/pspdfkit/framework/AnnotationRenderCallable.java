/*
 * When called, acquires a bitmap of the stored width and height from the session tracker, has the
 * view's annotation render into it, then passes the result through the color filter step.
 */
package com.pspdfkit.framework;

import com.pspdfkit.configuration.PdfConfiguration;

import java.util.concurrent.Callable;

final class AnnotationRenderCallable implements Callable {
    final AnnotationBitmapView view;
    final int width;
    final int height;
    final PdfConfiguration configuration;

    AnnotationRenderCallable(AnnotationBitmapView view, int width, int height, PdfConfiguration configuration) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.configuration = configuration;
    }

    @Override
    public final Object call() throws Exception {
        // The annotation is read from the view at call time, so a deferred subscription renders
        // whatever annotation the view holds then.
        return this.view.annotation.renderToBitmapAsync(Globals.getSessionTracker().acquireBitmap(this.width, this.height)).map(new BitmapColorFilterFunction(this));
    }
}
