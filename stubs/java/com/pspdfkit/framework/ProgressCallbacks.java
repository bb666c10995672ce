// Stand-in for the PDF engine's progress callbacks of a processing run, feeding an Rx emitter.
package com.pspdfkit.framework;

import com.pspdfkit.document.processor.PdfProcessor;

import io.reactivex.FlowableEmitter;

public class ProgressCallbacks {

    private final FlowableEmitter<PdfProcessor.ProcessorProgress> emitter;

    private ProgressCallbacks(FlowableEmitter<PdfProcessor.ProcessorProgress> emitter) { this.emitter = emitter; }

    public static ProgressCallbacks fromEmitter(FlowableEmitter<PdfProcessor.ProcessorProgress> emitter) {
        return new ProgressCallbacks(emitter);
    }
}
