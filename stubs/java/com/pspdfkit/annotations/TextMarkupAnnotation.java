// Stand-in for the PDF SDK's base of highlight, strike-out, underline and squiggly annotations (rects under tag 5000).
package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.framework.FBSAnnotation;

import java.util.ArrayList;
import java.util.List;

public abstract class TextMarkupAnnotation extends Annotation {

    protected TextMarkupAnnotation(FBSAnnotation fbsAnnotation) { super(fbsAnnotation); }

    @SuppressWarnings("unchecked")
    public List<RectF> getRects() {
        final List<RectF> rects = internalState.get(5000, List.class);
        return rects == null ? new ArrayList<RectF>() : new ArrayList<>(rects);
    }

    public void setRects(List<RectF> rects) { internalState.setObject(5000, new ArrayList<>(rects)); }
}
