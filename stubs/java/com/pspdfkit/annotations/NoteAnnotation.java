// Stand-in for the PDF SDK's note annotation (icon name under tag 4000).
package com.pspdfkit.annotations;

import com.pspdfkit.framework.FBSAnnotation;

public class NoteAnnotation extends Annotation {

    public NoteAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @Override
    public AnnotationType getType() { return AnnotationType.NOTE; }

    public String getIconName() { return internalState.getString(4000); }

    public void setIconName(String iconName) { internalState.setString(4000, iconName); }
}
