// Stand-in for the PDF engine's page (never made: the engine stand-in has no pages).
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

public class NativePage {

    public RectF getBox(NativePDFBoxType box) { return null; }
}
