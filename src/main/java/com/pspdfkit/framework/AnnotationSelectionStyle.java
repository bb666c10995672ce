/*
 * Reads the colors and sizes used to draw annotation selections and link annotations from the
 * current theme, once, in the constructor, and stores them in public mutable fields. It makes two
 * styled-attribute lookups. The first covers the selection styleable and fills the border, handle,
 * padding and guide-line values. The second covers the annotation styleable and fills the four
 * link colors. Each value falls back to a library color or dimension resource when the theme
 * supplies none.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.R;

public final class AnnotationSelectionStyle {

    @ColorInt public int borderColor;

    /**
     * Border width in whole pixels, rounded by getDimensionPixelSize, so any non-zero dimension
     * gives at least 1 pixel.
     */
    public int borderWidth;

    @ColorInt public int scaleHandleColor;

    @ColorInt public int editHandleColor;

    /**
     * Inner spacing in whole pixels. getDimensionPixelOffset truncates, so 2.7px becomes 2.
     */
    public int padding;

    /**
     * Annotation guide line width.
     */
    @IntRange(from = 0)
    public int guideLineWidth;

    /**
     * Annotation guide line color.
     */
    @ColorInt public int guideLineColor;

    /**
     * Annotation guide line distance.
     */
    @IntRange(from = 0)
    public int guideLineIncrease;

    /**
     * The four link colors come from the general annotation style, not the selection style.
     */
    @ColorInt public int linkBackgroundColor;

    @ColorInt public int linkBorderColor;

    @ColorInt public int linkHighlightBackgroundColor;

    @ColorInt public int linkHighlightBorderColor;

    public AnnotationSelectionStyle(@NonNull Context context) {
        Resources resources = context.getResources();
        // A null AttributeSet means values come only from the theme's
        // pspdf__annotationSelectionStyle attribute, or else from the pspdf__AnnotationSelection
        // default style.
        TypedArray annotationSelectionStyle = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__AnnotationSelection,
                R.attr.pspdf__annotationSelectionStyle,
                R.style.pspdf__AnnotationSelection);

        // When neither the theme attribute nor the default style sets a color, the resource color
        // passed as the fallback is used.
        borderColor = annotationSelectionStyle
                .getColor(R.styleable.pspdf__AnnotationSelection_pspdf__borderColor,
                        ContextCompat.getColor(context, R.color.pspdf__annotation_selection_border));
        borderWidth = annotationSelectionStyle
                .getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__borderWidth,
                        resources
                                .getDimensionPixelSize(R.dimen.pspdf__annotation_selection_border_width));
        scaleHandleColor = annotationSelectionStyle
                .getColor(R.styleable.pspdf__AnnotationSelection_pspdf__scaleHandleColor,
                        ContextCompat.getColor(context, R.color.pspdf__annotation_selection_scalehandle));
        editHandleColor = annotationSelectionStyle
                .getColor(R.styleable.pspdf__AnnotationSelection_pspdf__editHandleColor,
                        ContextCompat.getColor(context, R.color.pspdf__annotation_selection_edithandle));
        padding = annotationSelectionStyle
                .getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__padding,
                        resources.getDimensionPixelOffset(R.dimen.pspdf__annotation_selection_padding));
        guideLineWidth = annotationSelectionStyle.getDimensionPixelSize(
                R.styleable.pspdf__AnnotationSelection_pspdf__guideLineWidth,
                resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_width));
        guideLineColor = annotationSelectionStyle.getColor(
                R.styleable.pspdf__AnnotationSelection_pspdf__guideLineColor,
                ContextCompat.getColor(context, R.color.pspdf__annotation_selection_guide_line_color));
        guideLineIncrease = annotationSelectionStyle.getDimensionPixelOffset(
                R.styleable.pspdf__AnnotationSelection_pspdf__guideLineIncrease,
                resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_increase));
        // The TypedArray must be recycled only after the last read from it, because reading a
        // recycled array is invalid.
        annotationSelectionStyle.recycle();

        // The second lookup resolves the pspdf__annotationStyle theme attribute, falling back to
        // the pspdf__Annotation style.
        TypedArray annotationStyle = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__Annotation,
                R.attr.pspdf__annotationStyle,
                R.style.pspdf__Annotation);
        linkBackgroundColor = annotationStyle.getColor(
                R.styleable.pspdf__Annotation_pspdf__linkAnnotationBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_background));
        linkBorderColor = annotationStyle
                .getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBorderColor,
                        ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_border));
        linkHighlightBackgroundColor = annotationStyle.getColor(
                R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBackgroundColor,
                ContextCompat.getColor(context,
                        R.color.pspdf__color_link_annotation_highlight_background));
        linkHighlightBorderColor = annotationStyle.getColor(
                R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBorderColor,
                ContextCompat.getColor(context,
                        R.color.pspdf__color_link_annotation_highlight_border));
        // Recycled last, after all four link colors are read.
        annotationStyle.recycle();
    }
}
