// Stand-in for the PDF SDK's annotation style settings, read from the app context's theme.
package com.pspdfkit.framework;

public class AnnotationStyleConfig {

    public static AnnotationSelectionStyle getSelectionStyle() {
        return new AnnotationSelectionStyle(Globals.getAppContext());
    }
}
