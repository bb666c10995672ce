// Stand-in for the PDF SDK's document processing task (passed through; no member is used).
package com.pspdfkit.document.processor;

public class PdfProcessorTask {
}
