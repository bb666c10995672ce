// Stand-in for the PDF SDK's document processor: without a PDF engine every run fails.
package com.pspdfkit.document.processor;

import java.io.File;

import io.reactivex.Flowable;

public class PdfProcessor {

    public static Flowable<ProcessorProgress> processDocumentAsync(PdfProcessorTask task, File outputFile) {
        return Flowable.error(new UnsupportedOperationException("No PDF engine to process documents"));
    }

    public static class ProcessorProgress {
    }
}
