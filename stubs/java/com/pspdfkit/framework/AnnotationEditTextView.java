// Stand-in for the PDF SDK's text field laid over a page to edit an annotation's text.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class AnnotationEditTextView extends EditText {

    public interface Listener {
    }

    private final Matrix pdfToViewMatrix = new Matrix();

    public AnnotationEditTextView(Context context, Listener listener) { super(context); }

    protected abstract RectF getBoundingBox();

    public void applyMatrix(Matrix pdfToView, float zoomScale) { pdfToViewMatrix.set(pdfToView); }

    public Matrix getPdfToViewMatrix() { return pdfToViewMatrix; }

    public void showKeyboard() {
        requestFocus();
        final InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        final InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
