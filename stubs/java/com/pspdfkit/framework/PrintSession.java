// Stand-in for the PDF SDK's state of one print job.
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;
import android.print.PrintAttributes;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

public class PrintSession {

    public interface LayoutListener {
        void onLayoutFinished(String name, int pageCount, boolean newContent);

        void onLayoutFailed();

        void onLayoutCancelled();
    }

    public final Context context;
    public PdfDocument document;
    public final PrintOptions printOptions;
    public final PdfProcessorTask processorTask;
    public PrintAttributes printAttributes;
    public Size pageSize;
    public boolean preview;
    public boolean processed;

    public PrintSession(Context context, PdfDocument document, PrintOptions printOptions, PdfProcessorTask processorTask) {
        this.context = context;
        this.document = document;
        this.printOptions = printOptions;
        this.processorTask = processorTask;
    }

    /** Thousandths of an inch to PDF points (1/72 inch). */
    public static int milsToPoints(int mils) { return Math.round(mils * 72f / 1000f); }

    public String getDocumentName() {
        final Uri uri = document.getDocumentSource().getFileUri();
        return uri != null && uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "document.pdf";
    }

    public void notifyLayoutFinished(LayoutListener listener, boolean changed) {
        listener.onLayoutFinished(getDocumentName(), document.getPageCount(), changed);
    }
}
