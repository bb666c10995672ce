// Stand-in for the PDF SDK's page renderer: there is no renderer, so every render fails.
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import io.reactivex.Single;

public class ThumbnailRenderer {

    public static Single<Bitmap> renderPage(PageRenderConfig config) {
        return Single.error(new UnsupportedOperationException("No PDF renderer"));
    }

    public static Single<Bitmap> renderEditorPage(AnnotationRenderConfig config) {
        return Single.error(new UnsupportedOperationException("No PDF renderer"));
    }
}
