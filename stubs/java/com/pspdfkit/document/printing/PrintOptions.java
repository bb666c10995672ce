// Stand-in for the PDF SDK's print options: no processing task is defined.
package com.pspdfkit.document.printing;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;

public class PrintOptions {

    public PdfProcessorTask getProcessorTask(PdfDocument document) { return null; }
}
