/*
 * Edits a free text annotation as a text field laid over the page. Setting an annotation loads its
 * contents, then show styles the field from the annotation's colors, text size and border width,
 * converted from PDF to view units; show runs again after each matrix change. Typing writes text
 * into the annotation at once, and hide writes contents, text size and bounding box back only when
 * the text differs from what was loaded.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Edits the text of a free text annotation.
 */
@SuppressLint("ViewConstructor")
public final class FreeTextAnnotationView extends AnnotationEditTextView implements AnnotationEditor.EditableView, AnnotationView<FreeTextAnnotation> {
    /**
     * The configuration this annotation view uses to theme itself.
     */
    @NonNull
    private final PdfConfiguration configuration;
    /**
     * Null until setAnnotation; other methods check it before use, but getAnnotation returns it as
     * is.
     */
    private FreeTextAnnotation annotation;
    /**
     * Baseline captured in setAnnotation that hide compares against.
     */
    @Nullable private String originalContents;
    @Nullable private OnReadyForDisplayCallback<FreeTextAnnotation> readyCallback;

    public FreeTextAnnotationView(@NonNull Context context, @NonNull PdfConfiguration configuration, @Nullable AnnotationEditTextView.Listener callback) {
        super(context, callback);
        this.configuration = configuration;
    }

    @NonNull
    @Override
    protected final RectF getBoundingBox() {
        return annotation != null ? annotation.getBoundingBox() : new RectF();
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Guards calls made before an annotation is set, such as text set while the superclass is
        // constructed.
        if (annotation != null) {
            annotation.setContents(text.toString());
        }
    }

    @Override
    public final void layout(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        // Copies the assigned size into the page layout params and remeasures at exactly that
        // size, so the measured size matches the bounds; the cast requires PageLayout params.
        PageLayout.LayoutParams params = (PageLayout.LayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);

        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        super.layout(left, top, right, bottom);
    }

    @Override
    public final void setAnnotation(@NonNull FreeTextAnnotation annotation) {
        this.annotation = annotation;
        // Captured before setText, whose text-change callback writes the same text into the
        // annotation.
        originalContents = annotation.getContents();
        setText(originalContents);
        show();
    }

    @NonNull
    @Override
    public final FreeTextAnnotation getAnnotation() {
        return annotation;
    }

    @Override
    public final View getContentView() {
        return this;
    }

    @Override
    public final void show() {
        if (annotation != null) {
            if (annotation != null) {
                setTextColor(ColorTransformUtils.transformColor(
                        annotation.getColor(),
                        configuration.isToGrayscale(), configuration.isInvertColors()));
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        PdfScaleUtils.pdfToViewSize(annotation.getTextSize(), getPdfToViewMatrix()));
                setBackgroundColor(ColorTransformUtils.transformColor(
                        annotation.getFillColor(),
                        configuration.isToGrayscale(), configuration.isInvertColors()));

                // Border width is floored at 1 PDF unit and padded by 1.5 times that: a 2-unit
                // border gives 3 PDF units, converted to view pixels and rounded, on all sides.
                float borderWidth = Math.max(annotation.getBorderWidth(), 1.0f);
                int padding = Math.round(PdfScaleUtils.pdfToViewSize(borderWidth * 1.5f, getPdfToViewMatrix()));
                setPadding(padding, padding, padding, padding);
            }
            // Fires at most once after styling, then is cleared.
            if (readyCallback != null) {
                readyCallback.onReadyForDisplay(this);
                readyCallback = null;
            }
        }
    }

    @Override
    public final void applyMatrix(@NonNull Matrix viewMatrix, float zoomScale) {
        // Restyling rescales text size and padding, both derived from the PDF-to-view matrix.
        super.applyMatrix(viewMatrix, zoomScale);
        show();
    }

    @Override
    public final boolean setAnnotationSelected(boolean selected) {
        return selected;
    }

    @Override
    public final boolean isAnnotationSelected() {
        return true;
    }

    @Override
    public final boolean isEditable() {
        // Querying editability also opens the soft keyboard when an annotation is present.
        boolean isEditable = false;
        if (annotation != null) {
            showKeyboard();
            isEditable = true;
        }
        return isEditable;
    }

    @Override
    public final boolean isReadyForDisplay() {
        return false;
    }

    @Override
    public final void release() {
        hideKeyboard();
    }

    @Override
    public final void hide() {
        hideKeyboard();

        if (annotation != null) {
            String newContents = getText().toString();
            if (!TextUtils.equals(originalContents, newContents)) {
                PageLayout.LayoutParams params = (PageLayout.LayoutParams) getLayoutParams();
                annotation.setContents(newContents);
                // Text size goes back from view pixels to PDF units; the bounding box comes from
                // the layout params' page rectangle.
                annotation.setTextSize(PdfScaleUtils.viewToPdfSize(getTextSize(), getPdfToViewMatrix()));
                annotation.setBoundingBox(params.pageRect.getPageRect());
            }
        }
    }

    @Override
    public final void setOnReadyForDisplayCallback(@Nullable OnReadyForDisplayCallback<FreeTextAnnotation> callback) {
        // A null callback is ignored. A non-null callback fires immediately, once.
        if (callback != null) {
            callback.onReadyForDisplay(this);
        }
    }
}
