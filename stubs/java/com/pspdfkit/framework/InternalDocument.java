// Stand-in for the PDF SDK's internal document base: holds the annotation provider.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationProvider;

public class InternalDocument {

    public AnnotationProvider annotationProvider;
}
