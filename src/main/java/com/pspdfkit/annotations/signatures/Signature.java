package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.GeometryUtils;
import com.pspdfkit.framework.TextViewUtils;
import com.pspdfkit.utils.Size;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a single signature, as handled by the {@link SignaturePickerFragment}.
 *
 * @see SignaturePickerFragment
 */
public abstract class Signature implements Parcelable {
    /**
     * The id used for a signature that has no id set.
     */
    public static final long ID_NOT_SET = -1;

    /**
     * Creates a new signature instance with the given id and parameters.
     *
     * @param signatureId The id of the signature.
     * @param inkColor    The color of the signature.
     * @param lineWidth   The width of the signature.
     * @param lines       The points of the signature.
     * @return A new signature object.
     */
    public static Signature create(long signatureId, @ColorInt int inkColor, float lineWidth,
            List<List<PointF>> lines) {
        return new AutoValue_Signature(signatureId, inkColor, lineWidth, lines);
    }

    /**
     * Creates a new signature instance with the given parameters and no id set.
     *
     * @param inkColor  The color of the signature.
     * @param lineWidth The width of the signature.
     * @param lines     The points of the signature.
     * @return A new signature object.
     */
    public static Signature create(@ColorInt int inkColor, float lineWidth,
            List<List<PointF>> lines) {
        // ID_NOT_SET (-1) marks the id as unset.
        return new AutoValue_Signature(ID_NOT_SET, inkColor, lineWidth, lines);
    }

    /**
     * Converts a signature object into an {@link InkAnnotation} placed on the given page.
     *
     * @param document   The document whose page size is used.
     * @param pageIndex  The page to which the annotation will be added.
     * @param center     The point at which the annotation is placed.
     * @return The {@link InkAnnotation} with the vertices already converted and the bounding box
     * already set accordingly. The returned annotation is not part of the document.
     */
    @NonNull
    public Annotation toInkAnnotation(@NonNull final PdfDocument document,
            @IntRange(from = 0) int pageIndex, @NonNull final PointF center) {
        Size pageSize = document.getPageSize(pageIndex);

        // The box spans from the origin with top at the largest y and bottom at 0, so its height()
        // is zero or negative.
        final RectF boundingBox = getBoundingBox();

        // Calculate default bounds for signature, this scales it nicely, always with aspect ratio.
        float old_width, old_height;
        float width, height;
        old_width = boundingBox.width();
        // Negated to get a positive height. For example, a largest point of (100, 40) gives width
        // 100 and height() -40, so old_height is 40.
        old_height = -boundingBox.height();
        // The longer side becomes 250 and the other keeps the ratio, so 100 x 40 scales to 250 x
        // 100.
        if (old_width > old_height) {
            width = 250.0F;
            height = (width / old_width) * old_height;
        } else {
            height = 250.0F;
            width = (height / old_height) * old_width;
        }

        // Limit the size against the page dimensions.
        width = GeometryUtils
                .clamp(width, 32.0F,
                        pageSize.width);
        // Each side is clamped on its own, so clamping can change the aspect ratio.
        height = GeometryUtils
                .clamp(height, 32.0F,
                        pageSize.height);

        RectF bounds = TextViewUtils.createRect(center.x, center.y, width, height);
        // The page rect uses the same layout as the signature box, with top at the page height and
        // bottom at 0.
        RectF documentSize = new RectF(0, pageSize.height, pageSize.width, 0);
        TextViewUtils.fitInto(bounds, documentSize);

        final InkAnnotation inkAnnotation = toInkAnnotation(pageIndex);
        inkAnnotation.updateTransformationProperties(bounds, boundingBox);
        inkAnnotation.setBoundingBox(bounds);
        return inkAnnotation;
    }

    /**
     * Converts a signature object into an {@link InkAnnotation}.
     *
     * @param pageIndex The page index to which the annotation will be added.
     * @return The {@link InkAnnotation} with the lines, color and line width of this signature.
     * The returned annotation is not part of the document.
     */
    @NonNull
    public InkAnnotation toInkAnnotation(@IntRange(from = 0) int pageIndex) {
        InkAnnotation inkAnnotation = new InkAnnotation(pageIndex);
        // Lines are passed unscaled here. The overload that places the annotation on a page sets
        // the bounds afterwards.
        inkAnnotation.setLines(getLines());
        inkAnnotation.setColor(getInkColor());
        inkAnnotation.setLineWidth(getLineWidth());
        return inkAnnotation;
    }

    /**
     * The id of the Signature.
     *
     * @return the ID of the signature.
     */
    public abstract long getId();

    /**
     * Retrieves the ink color of the signature.
     *
     * @return the color of the signature.
     */
    @ColorInt
    public abstract int getInkColor();

    /**
     * Retrieves the thickness of the signature ink.
     *
     * @return the thickness of the signature ink.
     */
    public abstract float getLineWidth();

    /**
     * Retrieves all the lines of the signature.
     *
     * @return the list of the signature lines.
     */
    public abstract List<List<PointF>> getLines();

    /**
     * Returns the bounding box of the signature, spanning from the origin to the largest x and y
     * of its points.
     *
     * @return the bounding box of the signature.
     */
    @NonNull
    public RectF getBoundingBox() {
        final List<List<PointF>> lines = getLines();
        // Null or empty lines give an empty rect at the origin.
        if (lines == null || lines.isEmpty()) {
            return new RectF();
        }
        // Starting at 0 keeps the origin in the box, so left and bottom stay 0 and negative
        // coordinates never widen it.
        float left = 0, bottom = 0, top = 0, right = 0;
        for (final List<PointF> linePoints : lines) {
            for (final PointF point : linePoints) {
                if (point.x > right) {
                    right = point.x;
                }
                if (point.y > top) {
                    top = point.y;
                }
            }
        }

        return new RectF(left, top, right, bottom);
    }

    @Override
    public String toString() {
        return "id =" + this.getId() + ", inkColor = " + this.getInkColor() + ", lineWidthPdf = " +
                this.getLineWidth() + ", lines = " + this.getLines();
    }
}
