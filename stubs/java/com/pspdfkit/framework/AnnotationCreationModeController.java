// Stand-in for the PDF SDK's controller of annotation creation: the settings new annotations get
// and the mode handlers attached to pages.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AnnotationCreationModeController {

    public final List<PageModeHandler> modeHandlers = new ArrayList<>();

    public abstract Context getContext();

    public abstract PdfFragment getFragment();

    public abstract PdfConfiguration getConfiguration();

    public abstract AnnotationManager getAnnotationManager();

    public abstract int getColor();

    public abstract int getFillColor();

    public abstract int getThickness();

    public abstract BorderStyle getBorderStyle();

    public abstract List<Integer> getBorderDashArray();

    public abstract void configureAnnotation(Annotation annotation);

    public void onModeHandlerAttached(PageModeHandler modeHandler) { modeHandlers.add(modeHandler); }

    public void onModeHandlerDetached(PageModeHandler modeHandler) { modeHandlers.remove(modeHandler); }

    public void onModeHandlerExited(PageModeHandler modeHandler) { modeHandlers.remove(modeHandler); }
}
