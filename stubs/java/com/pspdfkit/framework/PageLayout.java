// Stand-in for the PDF SDK's page layout as named without import by AnnotationBitmapView and
// FreeTextAnnotationView: the same layout as views.page.PageLayout, whose LayoutParams it inherits.
package com.pspdfkit.framework;

import android.content.Context;

public abstract class PageLayout extends com.pspdfkit.framework.views.page.PageLayout {

    public PageLayout(Context context) { super(context); }
}
