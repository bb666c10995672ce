package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Shows a rendered bitmap of an annotation.
 */
public class AnnotationBitmapView extends AppCompatImageView implements AnnotationView<Annotation> {

    /**
     * Reference to the annotation that the view displays.
     */
    @Nullable Annotation annotation;


    @Nullable private Bitmap bitmap;
    /**
     * Size used for the last render request. onSizeChanged() compares new sizes against it.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean needsRender;
    private Disposable renderDisposable;
    /**
     * Reference to the callback that gets called when this view finished rendering the bitmap.
     */
    @Nullable private OnReadyForDisplayCallback<Annotation> readyCallback;

    /**
     * The configuration used in the annotation rendering process.
     */
    @NonNull
    protected final PdfConfiguration configuration;

    public AnnotationBitmapView(Context context, @NonNull PdfConfiguration configuration) {
        super(context);
        this.configuration = configuration;
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Rendering waits for layout so that getWidth() and getHeight() hold the laid-out size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (needsRender) {
            renderBitmap(configuration);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only need to re-render if we have a significant size change. In order to ignore smaller changes
        // like a change to padding, we define that it needs to be bigger than 10px to trigger an update.
        if (!needsRender && bitmap != null && (Math.abs(w - viewWidth) > 10 || Math.abs(h - viewHeight) > 10)) {
            needsRender = true;
        }
    }

    /**
     * Associates an annotation with this view.
     *
     * @param annotation The annotation to display in the view.
     */
    @Override
    public void setAnnotation(@NonNull Annotation annotation) {
        // If the annotation is equal to the current one, the layout and bitmap are kept. A
        // different annotation is sized to its bounding box and flagged for rendering.
        if (this.annotation == null || !this.annotation.equals(annotation)) {
            this.annotation = annotation;
            setLayoutParams(new PageLayout.LayoutParams(this.annotation.getBoundingBox(), PageLayout.LayoutParams.SizingMode.DEFAULT));
            needsRender = true;
        }
    }

    /**
     * Returns the annotation currently represented by this view.
     *
     * @return The currently displayed annotation or null.
     */
    @Override
    @Nullable
    public Annotation getAnnotation() {
        return annotation;
    }

    @Override
    public final View getContentView() {
        return this;
    }

    @Override
    public final void show() {
        // Forces a render even when the size has not changed.
        needsRender = true;
        renderBitmap(configuration);
    }

    @Override
    public final void hide() {
        // Nothing to do for hiding since we state in isEditable() that we are not editable.
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public void release() {
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        setImageBitmap(null);
        Globals.getSessionTracker().releaseBitmap(bitmap);
        bitmap = null;
    }

    @Override
    public final void applyMatrix(@NonNull Matrix viewMatrix, float zoomScale) {
        // Nothing to do.
    }

    @Override
    public final boolean setAnnotationSelected(boolean selected) {
        // Nothing to do.
        return false;
    }

    @Override
    public final boolean isAnnotationSelected() {
        return false;
    }

    @Override
    public final boolean isReadyForDisplay() {
        return false;
    }


    @Override
    public void setOnReadyForDisplayCallback(@Nullable final OnReadyForDisplayCallback callback) {
        this.readyCallback = callback;
        // With no render pending or in flight, the callback fires now. Otherwise it fires when the
        // bitmap arrives.
        if (callback != null && !needsRender && (renderDisposable == null || renderDisposable.isDisposed())) {
            callback.onReadyForDisplay(this);
        }
    }

    private void renderBitmap(@NonNull PdfConfiguration configuration) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Each side of the bitmap is capped at 2048 px, and FIT_XY stretches it over larger views.
        // For example, a 3000x1000 view gets a 2048x1000 bitmap.
        final int clampedWidth = Math.min(2048, viewWidth);
        final int clampedHeight = Math.min(2048, viewHeight);

        // On these early returns needsRender stays set, so the next layout tries again.
        if (clampedWidth == 0 || clampedHeight == 0 || annotation == null || annotation.getObjectNumber() == Integer.MIN_VALUE) {
            return;
        }

        // Cleared before starting, so a layout pass during this render does not start another one.
        needsRender = false;

        // Cancels the previous render so an older result cannot replace this one.
        if (renderDisposable != null && !renderDisposable.isDisposed()) {
            renderDisposable.dispose();
        }

        Single<Bitmap> renderObservable = Single.defer(new AnnotationRenderCallable(this, clampedWidth, clampedHeight, configuration));

        // Start is delayed by 50 ms on the computation scheduler, so a newer request within that
        // window cancels this one before any work. The result is delivered on the main thread
        // because it updates the view.
        renderDisposable = renderObservable
                .delaySubscription(50, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(@NonNull Bitmap bitmap) {
                        // Hand the previous bitmap back to the session tracker.
                        Globals.getSessionTracker().releaseBitmap(AnnotationBitmapView.this.bitmap);

                        AnnotationBitmapView.this.bitmap = bitmap;
                        setImageBitmap(AnnotationBitmapView.this.bitmap);
                        // Cleared so setOnReadyForDisplayCallback() sees that no render is in
                        // flight.
                        renderDisposable = null;
                        if (readyCallback != null) {
                            readyCallback.onReadyForDisplay(AnnotationBitmapView.this);
                        }

                        // If the delivered bitmap's size differs from the requested size, the
                        // annotation is rendered again.
                        if (clampedWidth != bitmap.getWidth() || clampedHeight != bitmap.getHeight()) {
                            show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                        // Errors are only logged. The current bitmap stays, and needsRender
                        // remains false.
                        PdfLog.log(2, "View", throwable,
                                "Could not render annotation: " + String.valueOf(annotation), new Object[0]);
                    }
                });
    }
}
