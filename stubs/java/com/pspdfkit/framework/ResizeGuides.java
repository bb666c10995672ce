// Stand-in for the PDF SDK's guide line drawn while a shape is dragged square.
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.pspdfkit.configuration.PdfConfiguration;

public class ResizeGuides {

    public final float snapTolerance;
    public final float lineExtension = 16f;
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ResizeGuides(PdfConfiguration configuration) {
        snapTolerance = configuration.getResizeGuideSnapAllowance();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.MAGENTA);
    }
}
