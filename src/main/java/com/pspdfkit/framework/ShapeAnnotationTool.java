package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.ShapeAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;

import java.util.List;

/**
 * Shape tool for drawing shapes.
 */
public final class ShapeAnnotationTool extends StyledShape {

    /**
     * Defines the type of shape the tool produces.
     */
    public enum ShapeType {

        /**
         * Produces a square annotation.
         */
        SQUARE,

        /**
         * Produces a circle annotation.
         */
        CIRCLE
    }

    /**
     * Tool shape.
     */
    @NonNull
    public ShapeType shapeType;

    /**
     * Shape boundaries.
     */
    @NonNull
    public final RectF bounds = new RectF();

    /**
     * Indicates whether this path has been modified by the user.
     */
    public boolean modified;

    /**
     * Start X screen coordinate.
     */
    private float startX = -1f;

    /**
     * Start Y screen coordinate.
     */
    private float startY = -1f;

    /**
     * A temporary path object used to render the shape annotation.
     */
    @NonNull
    private final Path path = new Path();

    /**
     * Cached scaled path.
     */
    @NonNull
    private final Path scaledPath = new Path();

    /**
     * Cached scaled path matrix.
     */
    @NonNull
    private final Matrix scaleMatrix = new Matrix();

    /**
     * The current border width, scaled to the matrix this shape got drawn with.
     */
    private float scaledBorderWidth;

    /**
     * The shape bounds, decreased by half the border width when drawing.
     */
    @NonNull
    private final RectF shapeRect = new RectF();

    /**
     * Creates a new ShapeAnnotationTool with the given parameters.
     */
    public ShapeAnnotationTool(@ColorInt final int borderColor, @ColorInt final int fillColor, final int borderWidth,
                               @NonNull final BorderStyle borderStyle, @Nullable final List<Integer> borderDashArray, @NonNull final ShapeType shapeType) {
        super(borderColor, fillColor, borderWidth, borderStyle, borderDashArray);
        this.shapeType = shapeType;
    }

    /**
     * Creates a new ShapeAnnotationTool with default parameters.
     */
    public ShapeAnnotationTool() {
        this(0, 0, 1, BorderStyle.SOLID, null, ShapeType.SQUARE);
    }

    /**
     * A start of -1 in startX and startY means no drag has begun. The first call only stores the
     * point; later calls resize the bounds.
     */
    @Override
    public final void updateDrag(@NonNull final PointF viewPoint, @NonNull final Matrix shapeBoundsToPageTransformation, final float zoom) {
        if (startX != -1 && startY != -1) {
            final float minimumHandleSizeScreenCoordinates = 32f;
            final float minimumHandleSizeShapeCoordinates = TransformationUtils.convertLength(minimumHandleSizeScreenCoordinates, shapeBoundsToPageTransformation) / zoom;
            // The minimum side is the larger of twice the border width and a 32-unit handle, both
            // converted and divided by zoom. For example, with lengths converted unchanged at zoom
            // 1, a border of 5 gives max(10, 32) = 32.
            final float minimumShapeSize = Math.max(TransformationUtils.convertLength(borderWidth, shapeBoundsToPageTransformation) / zoom * 2f, minimumHandleSizeShapeCoordinates);

            // Both axes must reach the minimum, so a long but thin drag falls through to the
            // branch below.
            if ((Math.abs(viewPoint.x - startX) >= minimumShapeSize) &&
                    (Math.abs(viewPoint.y - startY) >= minimumShapeSize)) {
                bounds.set(startX, startY, viewPoint.x, viewPoint.y);
                // sort() reorders the edges so that dragging up or left still gives left <= right
                // and top <= bottom.
                bounds.sort();
                modified = true;
            } else if (!modified) {
                // If we're smaller than the minimum shape size, we use a default shape size unless we've already defined a shape.
                // If we've already created a shape, its previous bounds are kept.
                final float defaultShapeSize = minimumShapeSize;

                // dx and dy are the sign of the drag, +1 or -1, so the default square grows from
                // the start point toward the touch point.
                final float dx = viewPoint.x >= startX ? 1f : -1f;
                final float dy = viewPoint.y >= startY ? 1f : -1f;
                bounds.set(startX, startY, startX + dx * defaultShapeSize, startY + dy * defaultShapeSize);
                bounds.sort();
                modified = true;
            }
        } else {
            startX = viewPoint.x;
            startY = viewPoint.y;
        }
    }

    @Override
    public final void draw(@NonNull final Canvas canvas, @NonNull final Paint strokePaint, @Nullable final Paint fillPaint, @NonNull final Matrix shapeBoundsToPageTransformation, final float zoom) {
        setUpPaints(strokePaint, fillPaint, shapeBoundsToPageTransformation, 1);

        final float shapeWidthScreenCoordinatesNoZoom = TransformationUtils.convertLength(borderWidth, shapeBoundsToPageTransformation);
        // Border width in the shape's unscaled coordinates. drawShape scales the path back up by
        // zoom.
        scaledBorderWidth = shapeWidthScreenCoordinatesNoZoom / zoom;

        drawShape(canvas, strokePaint, fillPaint, zoom);
    }

    @Override
    public final void drawScaled(@NonNull final Canvas canvas, @NonNull final Paint strokePaint, @Nullable final Paint fillPaint, @NonNull final Matrix shapeBoundsToPageTransformation, final float matrixScale) {
        setUpPaints(strokePaint, fillPaint, shapeBoundsToPageTransformation, matrixScale);

        final float shapeWidthScreenCoordinatesWithScale = TransformationUtils.convertLength(borderWidth, shapeBoundsToPageTransformation);
        // drawScaled passes its scale to the paint setup and draws the path at scale 1.
        scaledBorderWidth = shapeWidthScreenCoordinatesWithScale / matrixScale;

        drawShape(canvas, strokePaint, fillPaint, 1);
    }

    /**
     * Sub-method containing the shared shape drawing logic for draw() and drawScaled(). \p shapeScale is used
     * to scale the shape path before drawing it.
     */
    private void drawShape(@NonNull final Canvas canvas, @NonNull final Paint strokePaint, @Nullable final Paint fillPaint, final float shapeScale) {
        // Empty or inverted bounds draw nothing.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // Create path.
        path.reset();

        // Decrease the size of the shape a little so that the border is completely inside the
        // bounds of the annotation.
        shapeRect.set(bounds);
        // The stroke is centered on the path, so insetting by half the width keeps the whole
        // border inside bounds.
        shapeRect.inset(scaledBorderWidth / 2, scaledBorderWidth / 2);
        // A border wider than the shape leaves a width of 0 or less. Insetting by width - 1 grows
        // it to 2 - width (for example, -4 becomes 6), so the path never collapses.
        if (shapeRect.width() <= 0) {
            shapeRect.inset(shapeRect.width() - 1, 0);
        }
        if (shapeRect.height() <= 0) {
            shapeRect.inset(0, shapeRect.height() - 1);
        }

        if (shapeType == ShapeType.CIRCLE) {
            // Radii of half the size turn the rounded rect into an ellipse touching all four
            // sides.
            buildRoundedRectPath(shapeRect, shapeRect.width() / 2, shapeRect.height() / 2, path);
        } else if (shapeType == ShapeType.SQUARE) {
            buildRoundedRectPath(shapeRect, 0, 0, path);
        } else {
            throw new IllegalStateException("Shape type is not implemented: " + shapeType);
        }

        // The path stays unscaled, and the scaled copy goes into scaledPath, so both path objects
        // can be reused on the next draw.
        if (shapeScale != 1) {
            // Reset/rebuild matrix.
            scaleMatrix.setScale(shapeScale, shapeScale);

            // Scale the path using our reusable path and matrix.
            PathUtils.transformPath(path, scaledPath, scaleMatrix);

            // Fill is drawn before the stroke so the border stays on top.
            if (fillPaint != null) {
                canvas.drawPath(scaledPath, fillPaint);
            }
            canvas.drawPath(scaledPath, strokePaint);
        } else {
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Makes a rounded rect path.
     *
     * @param bounds        The bounds of the rectangle to add.
     * @param rx            The x-axis radius of the rounded corners on the rectangle.
     *                      Positive values are a circle radius value in pixels. If 0 is passed, no rounded corners are applied.
     * @param ry            The y-axis radius of the rounded corners on the rectangle.
     *                      Positive values are a circle radius value in pixels. If 0 is passed, no rounded corners are applied.
     * @param reusablePath  Optional path that the path data is added to and that is returned. If null, a new one will be created and returned.
     * @return A path with the data filled in.
     */
    @NonNull
    private static Path buildRoundedRectPath(@NonNull final RectF bounds, float rx, float ry, @Nullable Path reusablePath) {
        // Appends to the given path without resetting it. Callers that reuse a path must reset it
        // first, as drawShape does.
        final float left = bounds.left;
        final float top = bounds.top;
        final float right = bounds.right;
        final float bottom = bounds.bottom;
        float width = right - left;
        float height = bottom - top;
        // Radii are clamped to half of each side so that opposite corners never overlap.
        rx = MathUtils.clamp(rx, 0, width / 2);
        ry = MathUtils.clamp(ry, 0, height / 2);
        // Control points are measured from the corner, not from the arc's end point. So 0.44771528
        // is 1 minus the usual cubic Bézier circle constant 0.5522847, and each corner
        // approximates a quarter ellipse.
        final float weight = 0.44771528f;
        final float ox = rx * weight;
        final float oy = ry * weight;
        
        final Path path = reusablePath != null ? reusablePath : new Path();
        // CHECKSTYLE.SUPPRESS: LineLength FOR 14 LINES
        if (rx == 0 && ry == 0) {
            // No rounded corners.
            path.moveTo(left, bottom);
            path.lineTo(left, top);
            path.lineTo(right, top);
            path.lineTo(right, bottom);
            path.close();
        } else {
            // Rounded corners.
            path.moveTo(left + rx, bottom);
            path.cubicTo(left + ox, bottom, left, bottom - oy, left, top + ry);
            path.lineTo(left, top + ry);
            path.cubicTo(left, top + oy, left + ox, top, left + rx, top);
            path.lineTo(right - rx, top);
            path.cubicTo(right - ox, top, right, top + oy, right, top + ry);
            path.lineTo(right, bottom - ry);
            path.cubicTo(right, bottom - oy, right - ox, bottom, right - rx, bottom);
            path.lineTo(left + rx, bottom);
            path.close();
        }
        return path;
    }

    /**
     * Returns null when bounds are empty. Bounds are multiplied by pageScale before conversion;
     * for example, a shape 100 wide at pageScale 0.5 is converted as 50 wide.
     */
    @Override
    @Nullable
    public final Annotation createAnnotation(final int pageIndex, @NonNull final Matrix shapeBoundsToPageTransformation, final float pageScale) {
        ShapeAnnotation annotation = null;

        RectF pageSpaceRect = null;
        if (!(this.bounds.width() <= 0 || this.bounds.height() <= 0)) {
            RectF shapePageSpaceRect = new RectF(this.bounds);
            shapePageSpaceRect.left *= pageScale;
            shapePageSpaceRect.right *= pageScale;
            shapePageSpaceRect.top *= pageScale;
            shapePageSpaceRect.bottom *= pageScale;

            pageSpaceRect = new RectF();
            TransformationUtils.convertRect(shapePageSpaceRect, pageSpaceRect, shapeBoundsToPageTransformation);
        }

        if (pageSpaceRect != null) {
            if (shapeType == ShapeType.SQUARE) {
                annotation = new SquareAnnotation(pageIndex, pageSpaceRect);
            } else if (shapeType == ShapeType.CIRCLE) {
                annotation = new CircleAnnotation(pageIndex, pageSpaceRect);
            } else {
                return annotation;
            }
            annotation.setColor(color);
            annotation.setBorderWidth(borderWidth);
            annotation.setBorderStyle(borderStyle);
            if (borderDashArray != null) {
                annotation.setBorderDashArray(CollectionUtils.copyList(borderDashArray));
            }
            annotation.setFillColor(fillColor);
        }
        return annotation;
    }

    @Override
    public final boolean updateFromAnnotation(@NonNull final Annotation annotation, @NonNull final Matrix shapeBoundsToPageTransformation, final float scale) {
        boolean changed = false;

        final Matrix invertedMatrix = new Matrix(shapeBoundsToPageTransformation);
        invertedMatrix.postScale(1f / scale, 1f / scale);

        final RectF sourceBounds = annotation.getBoundingBox();
        final RectF newPageRect = new RectF();
        TransformationUtils.convertRectReverse(sourceBounds, newPageRect, invertedMatrix);
        // RectF.equals compares floats exactly, so any difference at all counts as a bounds
        // change.
        if (!newPageRect.equals(bounds)) {
            bounds.set(newPageRect);
            bounds.sort();
            state = Shape.State.CHANGED;
            changed = true;
        }
        // Only a bounds change sets state to CHANGED. Style differences only make the method
        // return true.
        changed |= color != annotation.getColor() || fillColor != annotation.getFillColor()
                || borderWidth != annotation.getBorderWidth() || borderStyle != annotation.getBorderStyle() ||
                (borderDashArray != null ? !borderDashArray.equals(annotation.getBorderDashArray()) : annotation.getBorderDashArray() != null);
        color = annotation.getColor();
        fillColor = annotation.getFillColor();
        // The cast drops the fraction, so a border width of 2.7 is stored as 2.
        borderWidth = (int) annotation.getBorderWidth();
        borderStyle = annotation.getBorderStyle();
        borderDashArray = annotation.getBorderDashArray();
        return changed;
    }

}
