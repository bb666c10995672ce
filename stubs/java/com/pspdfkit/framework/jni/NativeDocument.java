// Stand-in for the PDF engine's document. There is no engine: the document has no pages.
package com.pspdfkit.framework.jni;

public class NativeDocument {

    public int getPageCount() { return 0; }

    public NativePage getPage(int pageIndex) {
        throw new IndexOutOfBoundsException("No page " + pageIndex + " in a document without a PDF engine");
    }
}
