// Stand-in for the PDF SDK's page grid of the document editor: only its selection callback type is used.
package com.pspdfkit.framework.views.document.editor;

public class ThumbnailGridRecyclerView {

    public interface SelectionListener {
    }
}
