// Stand-in for the PDF SDK's provider of note icon names.
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsNoteIconProvider extends AnnotationDefaultsProvider {
    String[] getAvailableIconNames();
}
