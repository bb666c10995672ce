/*
 * Supports snapping and guide lines while a ResizeOverlayView resizes a selection. The constructor
 * reads the snap allowance from PdfConfiguration and builds a dashed stroke Paint from the
 * selection style and the configured dash intervals. clearGuides drops the active handle and guide
 * path and repaints the overlay. adjustRectForSnap clamps a ResizeState against a snap rectangle
 * according to the dragged handle. getGuideAxis maps that handle to one of the ResizeAnchor axes.
 */
package com.pspdfkit.framework;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ResizeGuideHelper {

    @NonNull final ResizeOverlayView   overlayView;
    @NonNull final Rect                tempBounds     = new Rect();
    @FloatRange(from = 0.0) final float snapAllowance;
    @FloatRange(from = 0.0) final float guideSpacing;
    @NonNull final Paint               guidePaint;

    /**
     * Null means no guide is active. clearGuides sets both this field and guidePath back to null,
     * and getGuideAxis returns NONE for a null handle.
     */
    @Nullable ResizeOverlayView.ResizeHandle activeHandle;
    @Nullable Path                           guidePath;

    int dragStartX = 0;
    int dragStartY = 0;

    /**
     * first holds the rectangle at drag start and second holds per-edge offsets from it;
     * adjustRectForSnap rewrites those offsets.
     */
    @NonNull ResizeState resizeState = new ResizeState();

    public ResizeGuideHelper(@NonNull ResizeOverlayView overlayView, @NonNull PdfConfiguration configuration) {
        final AnnotationSelectionStyle style = AnnotationStyleConfig.getSelectionStyle();

        this.overlayView = overlayView;
        snapAllowance = configuration.getResizeGuideSnapAllowance();
        guideSpacing = style.guideLineIncrease;

        // Create the paint to use.
        guidePaint = new Paint();
        guidePaint.setColor(style.guideLineColor);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(style.guideLineWidth);
        // DashPathEffect takes a float array, so the configured intervals are copied into one,
        // calling getGuideLineIntervals on each pass. Android reads the array as alternating on
        // and off lengths and expects an even count of at least two. For example, {6, 3} draws
        // 6-unit dashes with 3-unit gaps. Phase 0 starts the pattern at the beginning of the first
        // dash.
        final float[] guideIntervals = new float[configuration.getGuideLineIntervals().size()];
        for (int i = 0; i < guideIntervals.length; i++) {
            guideIntervals[i] = configuration.getGuideLineIntervals().get(i);
        }
        guidePaint.setPathEffect(new DashPathEffect(guideIntervals, 0));
    }

    public final void clearGuides() {
        activeHandle = null;
        guidePath = null;
        // Invalidating makes the overlay redraw. Without it, the cleared guides would stay on
        // screen until some other redraw happened.
        overlayView.invalidate();
    }

    /**
     * Pulls the resize back inside snapRect by rewriting resizeState.second, and returns true
     * if any edge was changed. The delta holds offsets from startRect, so snap minus start puts
     * the edge on the snap edge. For example, a start top of 100 and a snap top of 80 give an
     * offset of -20. Top is compared with > and bottom with <, so larger y counts as further up.
     */
    static boolean adjustRectForSnap(@NonNull ResizeOverlayView.ResizeHandle activeHandle,
                                     @NonNull ResizeState resizeState, @NonNull RectF snapRect) {
        boolean updatedSnap = false;
        final RectF startRect = resizeState.first;
        final RectF heldRect = resizeState.second;

        // For edge handles, all four edges are tested against snapRect, not only the edge being
        // dragged.
        switch (activeHandle) {
            case CENTER_LEFT:
            case CENTER_RIGHT:
            case TOP_CENTER:
            case BOTTOM_CENTER: {
                // Keep all edges within the snapping region.
                if (resizeState.getTop() > snapRect.top) {
                    heldRect.top = snapRect.top - startRect.top;
                    updatedSnap = true;
                }
                if (resizeState.getBottom() < snapRect.bottom) {
                    heldRect.bottom = snapRect.bottom - startRect.bottom;
                    updatedSnap = true;
                }
                if (resizeState.getLeft() < snapRect.left) {
                    heldRect.left = snapRect.left - startRect.left;
                    updatedSnap = true;
                }
                if (resizeState.getRight() > snapRect.right) {
                    heldRect.right = snapRect.right - startRect.right;
                    updatedSnap = true;
                }
                break;
            }
            // Corner handles are moved along the diagonal until they meet the snapping edge.
            case TOP_LEFT: {
                if (resizeState.getTop() > snapRect.top) {
                    final PointF projectedPoint = GeometryUtils.intersectLines(resizeState.getLeft(), resizeState.getTop(),
                                                                      resizeState.getRight(), resizeState.getBottom(),
                                                                      snapRect.left, snapRect.top,
                                                                      snapRect.right, snapRect.top);
                    heldRect.top = projectedPoint.y - startRect.top;
                    heldRect.left = projectedPoint.x - startRect.left;
                    updatedSnap = true;
                }
                break;
            }
            // TOP_RIGHT uses the other diagonal, from (right, top) to (left, bottom), so the
            // crossing's x sets the right edge instead of the left.
            case TOP_RIGHT: {
                if (resizeState.getTop() > snapRect.top) {
                    final PointF projectedPoint = GeometryUtils.intersectLines(resizeState.getRight(), resizeState.getTop(),
                                                                      resizeState.getLeft(), resizeState.getBottom(),
                                                                      snapRect.left, snapRect.top,
                                                                      snapRect.right, snapRect.top);
                    heldRect.top = projectedPoint.y - startRect.top;
                    heldRect.right = projectedPoint.x - startRect.right;
                    updatedSnap = true;
                }
                break;
            }
            case BOTTOM_RIGHT: {
                if (resizeState.getBottom() < snapRect.bottom) {
                    final PointF projectedPoint =
                            GeometryUtils.intersectLines(resizeState.getLeft(), resizeState.getTop(),
                                                                      resizeState.getRight(), resizeState.getBottom(),
                                                                      snapRect.left, snapRect.bottom,
                                                                      snapRect.right, snapRect.bottom);
                    heldRect.bottom = projectedPoint.y - startRect.bottom;
                    heldRect.right = projectedPoint.x - startRect.right;
                    updatedSnap = true;
                }
                break;
            }
            // BOTTOM_LEFT reuses the TOP_RIGHT diagonal and intersects it with the snap bottom
            // instead of the snap top.
            case BOTTOM_LEFT: {
                if (resizeState.getBottom() < snapRect.bottom) {
                    final PointF projectedPoint =
                            GeometryUtils.intersectLines(resizeState.getRight(), resizeState.getTop(),
                                                                      resizeState.getLeft(), resizeState.getBottom(),
                                                                      snapRect.left, snapRect.bottom,
                                                                      snapRect.right, snapRect.bottom);
                    heldRect.bottom = projectedPoint.y - startRect.bottom;
                    heldRect.left = projectedPoint.x - startRect.left;
                    updatedSnap = true;
                }
                break;
            }
        }

        return updatedSnap;
    }

    @ResizeAnchor
    static int getGuideAxis(@Nullable ResizeOverlayView.ResizeHandle activeHandle) {
        // Null is handled before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (activeHandle == null) return ResizeAnchor.NONE;
        switch (activeHandle) {
            case TOP_LEFT:
            case BOTTOM_RIGHT:
                return ResizeAnchor.DIAGONAL;
            case TOP_RIGHT:
            case BOTTOM_LEFT:
                return ResizeAnchor.ANTI_DIAGONAL;
            case TOP_CENTER:
            case BOTTOM_CENTER:
                return ResizeAnchor.VERTICAL;
            case CENTER_LEFT:
            case CENTER_RIGHT:
                return ResizeAnchor.HORIZONTAL;
        }
        // Reached for any handle value not listed above; Java also requires a return after the
        // switch.
        return ResizeAnchor.NONE;
    }

    @IntDef({
            ResizeAnchor.NONE,
            ResizeAnchor.HORIZONTAL,
            ResizeAnchor.VERTICAL,
            ResizeAnchor.DIAGONAL,
            ResizeAnchor.ANTI_DIAGONAL
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ResizeAnchor {
        int NONE           = 1;
        int HORIZONTAL     = 2;
        int VERTICAL       = 3;
        int DIAGONAL       = 4;
        int ANTI_DIAGONAL  = 5;
    }
}
