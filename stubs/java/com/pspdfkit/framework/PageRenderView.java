// Stand-in for the PDF SDK's page rendering view: only its rendered-callback type is used.
package com.pspdfkit.framework;

public class PageRenderView {

    public interface OnPageRenderedListener {
        void onPageRendered(PageRenderView view, int pageIndex);
    }
}
