package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The base drawing mode handler that is used when creating any kind of annotation that is based on drawing with the user's finger.
 * Holds logic for creating drawing annotations and is responsible for mapping coordinates from screen space to page space.
 *
 * @param <T> The drawing tool that creates the current drawing.
 */
public abstract class BaseDrawingModeHandler<T extends DrawingTool> implements PageModeHandler {

    //region Fields

    /** True once the touch has left the page during the current drawing. */
    private boolean hasMoved = false;

    /** The X coordinate of the last recorded drawing point in screen space. */
    private float lastX;

    /** The Y coordinate of the last recorded drawing point in screen space. */
    private float lastY;

    /** The X coordinate of where the drawing started in screen space. */
    private float startX;

    /** The Y coordinate of where the drawing started in screen space. */
    private float startY;

    /** The index of the page this handler draws on. */
    @IntRange(from = 0)
    protected int pageIndex;

    /** The current zoom scale of the page. */
    protected float zoom;

    /**
     * The page matrix for the current document page.
     */
    @NonNull
    protected final Matrix pageMatrix = new Matrix();

    /** The current visible area of the page. */
    @NonNull
    private final Rect visibleRect = new Rect();

    /**
     * The document which the current page view belongs to.
     */
    protected PdfDocument document;

    /**
     * The paint used for rendering all the paths for all drawings in this handler.
     */
    @NonNull
    private final Paint paint;

    /**
     * The optional overlay paint used for rendering the drawings.
     */
    @Nullable
    private final Paint overlayPaint;

    /**
     * Holds the current drawings that have been already drawn but not yet saved as annotations to the document.
     */
    @NonNull
    protected final List<T> drawings = new ArrayList<>();

    /**
     * Half of the line thickness in screen space. Drawn points are kept at least this far away from the page edges.
     */
    private float halfThickness;

    /**
     * The paint used for drawing the rendered bitmap, carrying the grayscale or inverted colors filter.
     */
    @NonNull
    private Paint bitmapPaint = new Paint();

    /**
     * The provider which gives access to all the settings necessary to save an annotation to the document.
     */
    @NonNull
    protected final AnnotationCreationModeController settingsProvider;

    /**
     * The currently active drawing.
     */
    @Nullable
    protected T currentDrawing;

    /**
     * Flag that indicates whether the page inverts colors.
     */
    private boolean invertColors;

    /**
     * Flag that indicates whether the page converts colors to grayscale.
     */
    private boolean grayscale;

    @Nullable
    ResizeGuides resizeGuides;

    final DrawingRenderer renderer;

    PageLayout pageLayout;
    PageModeHandlerView host;

    //endregion

    public BaseDrawingModeHandler(@NonNull AnnotationCreationModeController settingsProvider) {
        this.settingsProvider = settingsProvider;

        // Runs inside the base constructor, before any subclass field initializers, so createPaint
        // and createOverlayPaint overrides must not read subclass fields.
        paint = createPaint();
        overlayPaint = createOverlayPaint();
        this.renderer = new DrawingRenderer(paint, overlayPaint);
    }

    @Override
    public void attach(@NonNull PageModeHandlerView host, EventBus eventBus) {
        this.host = host;
        this.pageLayout = host.getParentView();
        pageIndex = pageLayout.getState().pageIndex;
        document = pageLayout.getState().document;
        pageLayout.getPageMatrix(pageMatrix);
        pageLayout.getLocalVisibleRect(visibleRect);
        zoom = pageLayout.getState().zoomScale;

        settingsProvider.onModeHandlerAttached(this);

        // Get grayscale and invert mode state from the base PageLayout
        grayscale = pageLayout.getPdfConfiguration().isToGrayscale();
        invertColors = pageLayout.getPdfConfiguration().isInvertColors();

        // Create and set the color filter.
        if (grayscale || invertColors) {

            final ColorMatrix color = TextViewUtils.createColorMatrix(grayscale, invertColors);
            final ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(color);

            bitmapPaint.setColorFilter(colorMatrixFilter);
            paint.setColorFilter(colorMatrixFilter);
            if (overlayPaint != null) {
                overlayPaint.setColorFilter(colorMatrixFilter);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                startDrawing(event.getX(), event.getY());
                host.refresh();
                break;
            }
            case MotionEvent.ACTION_UP: {
                onTouchUp();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float xInScreenSpace = event.getX();
                final float yInScreenSpace = event.getY();

                boolean coveredTheFirstUnmoved = false;
                boolean skipPoint = false;
                // Inside the page after leaving it: start a new drawing at this point. Outside
                // after leaving: ignore the point. First move outside: record the clamped point
                // once, then finish the stroke.
                if (GeometryUtils.isWithin(xInScreenSpace, pageLayout.getWidth()) && GeometryUtils.isWithin(yInScreenSpace, pageLayout.getHeight())) {
                    // Coming back onto the page after having left it starts a new drawing.
                    if (hasMoved) {
                        startDrawing(xInScreenSpace, yInScreenSpace);
                        skipPoint = true;
                    }
                } else if (hasMoved) {
                    skipPoint = true;
                } else {
                    // The first move outside the page still records a point and then finishes the drawing.
                    coveredTheFirstUnmoved = true;
                    hasMoved = true;
                }

                if (!skipPoint) {
                    // Clamp the point to the page area inset by half the line thickness.
                    final float xToScreenSpace = GeometryUtils.clamp(xInScreenSpace, halfThickness, pageLayout.getWidth() - halfThickness);
                    final float yToScreenSpace = GeometryUtils.clamp(yInScreenSpace, halfThickness, pageLayout.getHeight() - halfThickness);

                    // Distances are taken from the last recorded point, not the previous event, so
                    // slow moves add up until one axis exceeds 4. When hasMoved is set, the
                    // threshold is skipped so the point on leaving the page is always recorded.
                    final float distanceX = Math.abs(xToScreenSpace - lastX);
                    final float distanceY = Math.abs(yToScreenSpace - lastY);

                    // Minimum drawing distance is 4 pixels.
                    if (hasMoved || distanceX > 4 || distanceY > 4) {

                        PointF point = new PointF(xToScreenSpace, yToScreenSpace);

                        if (resizeGuides != null) {
                            // Copy the starting point, so the guide line can be extended without touching the drawing.
                            float x0 = startX;
                            float y0 = startY;

                            // Snapping tolerance, adjusted to the current zoom.
                            float zoomScale2 = resizeGuides.snapTolerance / zoom;
                            // The tolerance is divided by zoom, so it stays the same on screen at
                            // any zoom level. A result of zero turns snapping off.
                            if (zoomScale2 != 0) {
                                float dx = point.x - x0;
                                float dy = point.y - y0;
                                // Snaps when both offsets are nearly equal. For example, start
                                // (100,100) and point (130,127): |30−27| = 3. With a tolerance of
                                // 5, the point becomes (130,130), using the larger offset with
                                // each axis keeping its sign.
                                if (Math.abs(Math.abs(dx) - Math.abs(dy)) < zoomScale2) {
                                    // Snap the point onto the diagonal through the starting point.
                                    boolean goUp = dy > 0;
                                    boolean goRight = dx > 0;

                                    dx = Math.max(Math.abs(dx), Math.abs(dy));
                                    point.x = (goRight ? 1 : -1) * dx + x0;

                                    dy = dx;
                                    point.y = (goUp ? 1 : -1) * dy + y0;

                                    // Visualize this line with guides.
                                    float pathStartX = x0;
                                    float pathStartY = y0;
                                    float pathEndX = point.x;
                                    float pathEndY = point.y;
                                    // For example, a lineExtension of 20 at zoom 2 extends the
                                    // guide by 10 at each end, away from the other endpoint.
                                    float size = resizeGuides.lineExtension / zoom;
                                    if (size > 0f) {
                                        // Extend the guide line by the given size on both ends.
                                        boolean ldE = pathStartX < pathEndX;
                                        pathStartX -= (ldE ? 1f : -1f) * size;
                                        pathEndX += (ldE ? 1f : -1f) * size;
                                        boolean ldG = pathStartY < pathEndY;
                                        pathStartY -= (ldG ? 1f : -1f) * size;
                                        pathEndY += (ldG ? 1f : -1f) * size;
                                    }
                                    resizeGuides.path.reset();
                                    resizeGuides.path.moveTo(pathStartX, pathStartY);
                                    resizeGuides.path.lineTo(pathEndX, pathEndY);
                                } else {
                                    // Too far from the diagonal, so no guide is shown.
                                    resizeGuides.path.reset();
                                }
                            }
                        }

                        // Update current x() and y().
                        lastX = point.x;
                        // The snapped point is stored, so the next 4-pixel check measures from
                        // where the drawing actually is.
                        lastY = point.y;

                        if (currentDrawing != null) {
                            // Add the new point to the current drawing.
                            point.set(point.x / zoom, point.y / zoom);
                            currentDrawing.addPoint(point, pageMatrix, zoom);
                        }

                        // Finishes the stroke right after its last point, taken where the touch
                        // left the page.
                        if (coveredTheFirstUnmoved) {
                            onTouchUp();
                        }
                    }
                }
                host.refresh();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                cancelDrawing();
                break;
            }
        }
        // Every event is consumed, including ones the switch ignores.
        return true;
    }

    @Override
    public final void onPageMatrixChanged(@NonNull Matrix matrix) {
        // Update the internal fields.
        pageLayout.getLocalVisibleRect(visibleRect);
        zoom = pageLayout.getState().zoomScale;

        // The visible rect and zoom are refreshed first, so the comparison below uses the current
        // area.
        if (!pageMatrix.equals(matrix)) {
            pageMatrix.set(matrix);
        }

        // Refresh the rendering when the page visible area has changed.
        if (!renderer.renderedArea.equals(visibleRect)) {
            refreshRendering();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Update the internal fields.
        pageLayout.getLocalVisibleRect(visibleRect);
        zoom = pageLayout.getState().zoomScale;

        // Without a cached bitmap for exactly this visible rect, all drawings are drawn directly.
        // Otherwise the bitmap is drawn at the rect origin, and only drawings not yet in it are
        // drawn on top.
        if (!renderer.hasRendering() || renderer.bitmap == null || !renderer.renderedArea.equals(visibleRect)) {
            canvas.save();
            canvas.clipRect(visibleRect, Region.Op.INTERSECT);
            canvas.scale(zoom, zoom);

            // Render the drawings on the canvas (except the current one).
            for (T drawing : drawings) {
                // The current drawing is skipped here and drawn after restore, without the clip
                // and scale.
                if (drawing != currentDrawing) {
                    drawing.drawScaled(canvas, paint, overlayPaint, pageMatrix, zoom);
                }
            }
            canvas.restore();

            // Render the active drawing.
            if (currentDrawing != null) {
                currentDrawing.draw(canvas, paint, overlayPaint, pageMatrix, zoom);
            }
        } else {
            canvas.save();
            canvas.translate(visibleRect.left, visibleRect.top);

            canvas.drawBitmap(renderer.bitmap, 0f, 0f,
                    invertColors || grayscale ? bitmapPaint : null);
            canvas.restore();

            // Render all drawings that are not part of the rendered bitmap.
            for (T drawing : drawings) {
                if (drawing.state != DrawingTool.State.RENDERED) {
                    drawing.draw(canvas, paint, overlayPaint, pageMatrix, zoom);
                }
            }
        }

        // Guides show only while a stroke is in progress; onTouchUp sets FINISHED and resets the
        // path.
        if (resizeGuides != null && currentDrawing != null && currentDrawing.state == DrawingTool.State.IN_PROGRESS) {
            if (!resizeGuides.path.isEmpty()) {
                canvas.drawPath(
                        resizeGuides.path,
                        resizeGuides.paint
                );
            }
        }
    }

    @Override
    public boolean finishMode() {
        // Pending rendering is cancelled before saving. The handler stays set on the host until
        // the page has rendered again, then it is deactivated and the renderer is released.
        renderer.cancel();
        createAnnotationsFromDrawings();
        host.setPageModeHandlerViewHolder(this);
        pageLayout.addOnPageRenderedListener(new PageRenderView.OnPageRenderedListener() {
            private boolean handled = false;

            @Override
            public final void onPageRendered(@NonNull PageRenderView view, @NonNull int index) {
                if (handled) {
                    return;
                }
                handled = true;
                pageLayout.setModeHandlerActive(false);
                host.modeHandler = null;
                renderer.release();
            }
        });
        return false;
    }

    @Override
    public final boolean exitMode() {
        this.finishMode();

        settingsProvider.onModeHandlerExited(this);

        return false;
    }

    @Override
    public boolean detach() {
        // Unlike finishMode, this clears the handler and releases the renderer right away.
        renderer.cancel();
        createAnnotationsFromDrawings();
        host.modeHandler = null;
        settingsProvider.onModeHandlerDetached(this);
        renderer.release();
        return false;
    }

    @NonNull
    protected abstract Paint createPaint();

    @Nullable
    protected Paint createOverlayPaint() {
        return null;
    }

    @NonNull
    protected abstract T obtainDrawingState();

    @UiThread
    protected void startDrawing(float xToScreenSpace, float yToScreenSpace) {
        // Each stroke starts with hasMoved cleared. The inset is taken from the thickness mapped
        // through the current page matrix.
        hasMoved = false;

        startX = xToScreenSpace;
        startY = yToScreenSpace;
        lastX = xToScreenSpace;
        lastY = yToScreenSpace;
        halfThickness = PageMatrixUtils.mapLength(settingsProvider.getThickness(), pageMatrix) / 2f;

        currentDrawing = this.obtainDrawingState();
        currentDrawing.addPoint(new PointF(xToScreenSpace / zoom, yToScreenSpace / zoom), pageMatrix, zoom);

        // obtainDrawingState may return an instance that is already listed, which must not be
        // added twice.
        if (!drawings.contains(currentDrawing)) {
            drawings.add(currentDrawing);
        }
    }

    @UiThread
    protected void onTouchUp() {
        if (currentDrawing != null) {
            currentDrawing.state = DrawingTool.State.FINISHED;
        }

        // Rendering again moves the finished drawing into the cached bitmap.
        clearResizeGuides();
        refreshRendering();
    }

    /**
     * Cancels the current drawing and removes it from the drawings of this handler.
     */
    @UiThread
    protected void cancelDrawing() {
        clearResizeGuides();
        if (currentDrawing != null) {
            // A cancelled drawing is removed, so it is never turned into an annotation.
            drawings.remove(currentDrawing);
            currentDrawing = null;
        }
    }

    private void clearResizeGuides() {
        if (resizeGuides != null) {
            resizeGuides.path.reset();
        }
    }

    protected final void refreshRendering() {
        // host.refresh runs only once rendering completes.
        renderer.render(visibleRect, drawings, pageMatrix, zoom, 100L)
                .subscribe(new CompletableObserverAdapter() {
                    @Override
                    public final void onComplete() {
                        host.refresh();
                    }
                });
    }

    /**
     * Creates annotations from all drawings of this handler and saves them to the document.
     */
    protected void createAnnotationsFromDrawings() {
        if (!drawings.isEmpty()) {
            List<Annotation> annotations = new ArrayList<>(drawings.size());

            // Drawings that yield no annotation are skipped; with no drawings, nothing is saved.
            for (T drawing : drawings) {
                Annotation annotation = drawing.createAnnotation(pageIndex, pageMatrix, zoom);
                if (annotation == null) {
                    continue;
                }

                // Creation settings are applied before the annotation is saved.
                settingsProvider.configureAnnotation(annotation);

                annotations.add(annotation);
            }

            saveAnnotations(annotations);
            drawings.clear();
            new StringBuilder("Created ")
                    .append(annotations.size())
                    .append(" annotations from the drawing session.");
        }
    }

    /**
     * Saves given list of annotations to the current document.
     */
    protected final void saveAnnotations(@NonNull List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            // For each annotation, in order: add it to the page, prepare it for save, update the
            // color palette, then send the creation event.
            document.getInternal().annotationProvider.addAnnotationToPage(annotation);

            annotation.prepareForSave();
            ColorPalette.onAnnotationCreated(document.getInternal(), settingsProvider.getAnnotationManager(), annotation);

            Globals.getAnalyticsRegistry().event("create_annotation").addAnnotation(annotation).send();
        }
    }
}
