// Stand-in for the PDF SDK's store of the user's last annotation choices.
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.AnnotationType;

public interface AnnotationPreferencesManager {
    void setColor(AnnotationType annotationType, int color);

    void setNoteAnnotationIcon(AnnotationType annotationType, String iconName);
}
