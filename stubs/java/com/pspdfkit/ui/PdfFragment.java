// Stand-in for the PDF SDK's document viewer fragment: only the members the given files call.
package com.pspdfkit.ui;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;

/**
 * Abstract here, unlike PSPDFKit's PdfFragment, a concrete class made through newInstance.
 */
public abstract class PdfFragment extends Fragment {

    public abstract int getPageIndex();

    public abstract float getZoomScale(int pageIndex);

    public abstract boolean getPageToViewTransformation(int pageIndex, Matrix matrix);

    public abstract AnnotationPreferencesManager getAnnotationPreferences();

    public abstract AnnotationDefaultsManager getAnnotationDefaults();

    public abstract void addAnnotationToPage(Annotation annotation, boolean select);
}
