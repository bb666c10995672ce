// Stand-in for the PDF SDK's base dialog that edits one annotation.
package com.pspdfkit.framework;

import android.support.v4.app.DialogFragment;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;

public abstract class AnnotationEditorDialog extends DialogFragment {

    protected boolean isDeleting;
    protected AnnotationDefaultsManager annotationDefaults;
    protected AnnotationPreferencesManager annotationPreferences;
    protected PdfConfiguration configuration;
    protected InternalPdfDocument document;

    protected abstract void setAnnotation(Annotation annotation);

    public void onAnnotationUpdated(Annotation annotation) { }
}
