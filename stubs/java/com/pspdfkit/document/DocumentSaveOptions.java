// Stand-in for the PDF SDK's save options.
package com.pspdfkit.document;

public class DocumentSaveOptions {

    private boolean incremental = true;

    public void setIncremental(boolean incremental) { this.incremental = incremental; }
}
