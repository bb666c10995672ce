// Stand-in for the PDF SDK's view that hosts a page mode handler over a page.
package com.pspdfkit.framework;

import com.pspdfkit.framework.views.page.PageLayout;

public abstract class PageModeHandlerView {

    public PageModeHandler modeHandler;

    public abstract PageLayout getParentView();

    public abstract void refresh();

    public abstract void setPageModeHandlerViewHolder(PageModeHandler modeHandler);
}
