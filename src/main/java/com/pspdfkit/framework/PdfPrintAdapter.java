package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.NewPage;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.IOException;

/**
 * Implements the method calls from the Printing Framework.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PdfPrintAdapter extends PrintDocumentAdapter {
    @NonNull
    private final PrintSession printSession;
    @Nullable
    private final FinishListener finishListener;
    private final Context context;

    /**
     * Called when a printer session has finished.
     */
    public interface FinishListener {
        /**
         * Called when a PrintSession is finished.
         */
        void onFinish();
    }

    /**
     * Adapter which handles the document printing flow.
     *
     * @param context Context used for further internal operations.
     * @param document Document which should be printed out.
     * @param options Current print options attached to the document printing session.
     */
    public PdfPrintAdapter(@NonNull Context context, @NonNull PdfDocument document, @Nullable PrintOptions options, @Nullable PdfProcessorTask streamProvider, @Nullable FinishListener finishListener) {
        this.context = context;
        this.finishListener = finishListener;
        printSession = new PrintSession(context, document, options, streamProvider);
    }

    @Override
    public void onLayout(@Nullable PrintAttributes oldAttributes, @NonNull PrintAttributes newAttributes,
                         @NonNull CancellationSignal cancellationSignal, @NonNull LayoutResultCallback callback,
                         @NonNull Bundle extras) {
        exportDocumentForPrinting(printSession, new LayoutCallbackAdapter(callback),
                cancellationSignal, oldAttributes, newAttributes, extras);
    }

    @Override
    public void onWrite(@NonNull PageRange[] pageRanges, @NonNull ParcelFileDescriptor destination,
                        @NonNull CancellationSignal cancellationSignal, @NonNull WriteResultCallback callback) {
        if (printSession.printAttributes == null) {
            // Without print attributes from a layout pass the document can't be written.
            callback.onWriteFailed(null);
            return;
        }

        // A new writer is built for each write so it uses the attributes, page size, preview flag
        // and document from the latest layout.
        PdfPrintWriter processor = new PdfPrintWriter(printSession.document, printSession.pageSize, printSession.printAttributes, printSession.preview);
        processor.write(pageRanges, destination, cancellationSignal, callback);
    }

    @Override
    public void onFinish() {
        // The listener runs after the framework's own cleanup.
        super.onFinish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Entry-point handling the specific parts of the printing flow.
     *
     * @param printSession Current internal print session state.
     * @param callback Current print document layout callback which gets called upon a state change.
     * @param cancellationSignal Print cancellation signal registered by the system.
     * @param oldAttributes Old possible printing attributes.
     * @param newAttributes Newly selected printing attributes.
     * @param extras The extras bundle provided by the PrintManager. This bundle is looked into for the EXTRA_PRINT_PREVIEW key.
     */
    private static void exportDocumentForPrinting(
            @NonNull final PrintSession printSession,
            @NonNull final PrintSession.LayoutListener callback,
            @NonNull CancellationSignal cancellationSignal,
            @Nullable final PrintAttributes oldAttributes,
            @NonNull PrintAttributes newAttributes,
            Bundle extras) {
        // Returning before any state change leaves the session with the previous layout's
        // attributes and preview flag.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        boolean preview = extras.getBoolean("EXTRA_PRINT_PREVIEW", false);
        // The layout changed if the attributes or the preview mode differ from the previous layout.
        final boolean layoutChanged = oldAttributes == null || !oldAttributes.equals(newAttributes) || preview != printSession.preview;
        // This must come after the layoutChanged check, which compares against the previous
        // preview flag.
        printSession.preview = preview;
        printSession.printAttributes = newAttributes;
        // Media sizes are given in thousandths of an inch. Without a media size the page falls
        // back to A4.
        if (newAttributes.getMediaSize() != null) {
            int width = PrintSession.milsToPoints(newAttributes.getMediaSize().getWidthMils());
            int height = PrintSession.milsToPoints(newAttributes.getMediaSize().getHeightMils());
            printSession.pageSize = new Size(width, height);
        } else {
            printSession.pageSize = NewPage.PAGE_SIZE_A4;
        }

        // The document is processed only once per print session.
        PdfProcessorTask task = null;
        if (!printSession.processed) {
            // An explicitly supplied processor task takes precedence over one derived from the
            // print options.
            if (printSession.processorTask != null) {
                task = printSession.processorTask;
            } else if (printSession.printOptions != null) {
                task = printSession.printOptions.getProcessorTask(printSession.document);
            }
        }

        if (task != null) {
            String documentName = printSession.getDocumentName();
            File printDirectory = new File(printSession.context.getCacheDir(), "print");
            printDirectory.mkdirs();
            // The file name comes from the document name, so any earlier output with the same name
            // is deleted and replaced.
            final File outputFile = new File(printDirectory, FileUtils.toFileName(documentName));
            outputFile.delete();
            // Progress values are dropped under backpressure and ignored. Only completion or
            // failure matters.
            final Disposable disposable = PdfProcessor.processDocumentAsync(task, outputFile)
                    .onBackpressureDrop()
                    .subscribeOn(Globals.getUserDataStore().getScheduler(10))
                    .subscribeWith(new DisposableSubscriber<PdfProcessor.ProcessorProgress>() {
                        @Override
                        public void onNext(PdfProcessor.ProcessorProgress progress) {
                            // Progress is not reported to the print framework.
                        }

                        @Override
                        public void onError(Throwable t) {
                            // processed stays false, so the next layout pass runs the task again.
                            callback.onLayoutFailed();
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Print the processed document from now on.
                                printSession.document = PdfDocument.openDocument(printSession.context, Uri.fromFile(outputFile));
                            } catch (IOException e) {
                                // The processed file could not be opened. processed stays false
                                // and the original document stays in use.
                                callback.onLayoutFailed();
                                return;
                            }
                            // This is set only after the document swap succeeded, so later layouts
                            // skip processing and reuse the processed document.
                            printSession.processed = true;
                            printSession.notifyLayoutFinished(callback, layoutChanged);
                        }
                    });
            // The listener is registered only when processing runs. The path without a task
            // finishes synchronously. Disposing stops the processing before the cancellation is
            // reported.
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    disposable.dispose();
                    callback.onLayoutCancelled();
                }
            });
        } else {
            // With no task there is nothing to process, so the session is marked processed and
            // layout completes at once with the current document.
            printSession.processed = true;
            printSession.notifyLayoutFinished(callback, layoutChanged);
        }
    }

    /**
     * Forwards the layout results of the print session to the print framework.
     */
    static final class LayoutCallbackAdapter implements PrintSession.LayoutListener {
        @NonNull
        private final PrintDocumentAdapter.LayoutResultCallback callback;

        /**
         * Wrapper around {@link PrintDocumentAdapter.LayoutResultCallback}.
         *
         * @param callback Callback receiving the layout results.
         */
        public LayoutCallbackAdapter(@NonNull PrintDocumentAdapter.LayoutResultCallback callback) {
            this.callback = callback;
        }

        /**
         * newContent tells the framework whether the content changed since the last layout, which
         * decides whether a new write is requested.
         */
        @Override
        public void onLayoutFinished(@NonNull String name, int pageCount, boolean newContent) {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();

            callback.onLayoutFinished(info, newContent);
        }

        @Override
        public void onLayoutFailed() {
            // No error message is passed to the framework.
            callback.onLayoutFailed(null);
        }

        @Override
        public void onLayoutCancelled() {
            callback.onLayoutCancelled();
        }
    }
}
