// Stand-in for the PDF engine's page editor: no pages to edit.
package com.pspdfkit.framework.jni;

import com.pspdfkit.utils.Size;

public class NativeDocumentEditor {

    public int getPageCount() { return 0; }

    public Size getRotatedPageSize(int pageIndex) { throw new IndexOutOfBoundsException("No page " + pageIndex); }
}
