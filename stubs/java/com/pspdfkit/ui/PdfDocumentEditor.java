// Stand-in for the PDF SDK's page editor interface.
package com.pspdfkit.ui;

import com.pspdfkit.document.PdfDocument;

import java.util.HashSet;

public interface PdfDocumentEditor {
    PdfDocument getDocument();

    boolean exportPagesToFilePath(HashSet<Integer> pages, String path, Object saveOptions);

    boolean writeToFilePath(String path, Object saveOptions);
}
