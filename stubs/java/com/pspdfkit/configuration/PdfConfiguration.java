// Stand-in for the PDF SDK's viewer configuration: the settings the given files read, with the
// SDK's defaults (editing allowed by configuration; the licence decides apart from it).
package com.pspdfkit.configuration;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PdfConfiguration {

    public boolean isInvertColors() { return false; }

    public boolean isToGrayscale() { return false; }

    public boolean getSelectedAnnotationResizeGuidesEnabled() { return true; }

    public boolean isAnnotationEditingEnabled() { return true; }

    public boolean isFormEditingEnabled() { return true; }

    public boolean isTextSharingEnabled() { return true; }

    /** Empty: every type may be edited. */
    public List<AnnotationType> getEditableAnnotationTypes() { return new ArrayList<>(); }

    /** Empty: every tool is enabled. */
    public List<AnnotationTool> getEnabledAnnotationTools() { return new ArrayList<>(); }

    public ArrayList<AnnotationType> getExcludedAnnotationTypes() { return new ArrayList<>(); }

    public int getBackgroundColor() { return 0xFFEFEFEF; }

    public float getResizeGuideSnapAllowance() { return 4f; }

    public List<Float> getGuideLineIntervals() { return Arrays.asList(0.5f); }
}
