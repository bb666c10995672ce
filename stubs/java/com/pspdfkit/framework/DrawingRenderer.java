// Stand-in for the PDF SDK's off-screen renderer of finished drawings. This stand-in keeps no
// off-screen bitmap, so the mode handlers draw every drawing directly.
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

import io.reactivex.Completable;

public class DrawingRenderer {

    public final Rect renderedArea = new Rect();
    public Bitmap bitmap;

    public DrawingRenderer(Paint paint, Paint overlayPaint) { }

    public boolean hasRendering() { return false; }

    public void cancel() { }

    public void release() { }

    public Completable render(Rect area, List<? extends DrawingTool> drawings, Matrix pageMatrix, float zoom, long delayMillis) {
        return Completable.complete();
    }
}
