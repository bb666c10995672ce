package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.support.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.framework.jni.NativePrintConfiguration;
import com.pspdfkit.framework.jni.NativePrintProcessor;
import com.pspdfkit.utils.Size;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceCompletableObserver;

import java.io.FileOutputStream;
import java.util.HashSet;

/**
 * A {@link PageWriter} that writes the specified page ranges of a document to a print destination.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
final class PdfPrintWriter implements PageWriter {
    /**
     * Every constructor overwrites this value. The initial 150 matches PRINTER_DEFAULT_DPI.
     */
    private int density = 150;

    /** Maximum density in DPI used when rendering a print preview. */
    private static final int PDF_RENDERER_DEFAULT_DPI = 72;

    /** Maximum density in DPI used when printing, and the density used when no resolution is set. */
    private static final int PRINTER_DEFAULT_DPI = 150;

    @NonNull
    private final PdfDocument document;
    @NonNull
    private final Size pageSize;
    private final boolean monochrome;
    private final boolean preview;

    /**
     * @param document The document to write.
     * @param pageSize The size of the printed page.
     * @param density The density in DPI at which the PDF will be rendered.
     * @param monochrome True if you want the PDF be rendered in black and white.
     * @param preview True if the PDF is rendered for a print preview.
     */
    private PdfPrintWriter(@NonNull PdfDocument document, @NonNull Size pageSize, int density, boolean monochrome, boolean preview) {
        this.document = document;
        this.pageSize = pageSize;
        this.density  = density;
        this.monochrome = monochrome;
        this.preview = preview;
    }

    /**
     * @param document The document to write.
     * @param pageSize The size of the printed page.
     * @param printAttributes The print document attributes used for rendering the PDF.
     * @param preview True if the PDF is rendered for a print preview.
     */
    public PdfPrintWriter(@NonNull PdfDocument document, @NonNull Size pageSize, @NonNull PrintAttributes printAttributes, boolean preview) {
        // Uses the larger of the two resolution axes, capped at 72 DPI for preview and 150 DPI for
        // printing. For example, 300x600 DPI prints at 150 and 60x50 DPI previews at 60. Without a
        // resolution, 150 is used even for preview.
        this(document, pageSize,
                printAttributes.getResolution() != null
                        ? Math.min(preview ? PDF_RENDERER_DEFAULT_DPI : PRINTER_DEFAULT_DPI, Math.max(printAttributes.getResolution().getHorizontalDpi(), printAttributes.getResolution().getVerticalDpi()))
                        : PRINTER_DEFAULT_DPI,
                printAttributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME, preview);
    }

    @Override
    public void write(@NonNull PageRange[] ranges, @NonNull final ParcelFileDescriptor destination,
                      @NonNull CancellationSignal cancellationSignal, @NonNull final PrintDocumentAdapter.WriteResultCallback callback) {
        // Save all pages to be printed.
        HashSet<Integer> pagesToPrint = new HashSet<>();
        // Ranges may overlap. The set keeps each page once, and each range includes its end page,
        // limited to the last page of the document.
        for (PageRange range : ranges) {
            final int lastPage = Math.min(range.getEnd(), document.getPageCount() - 1);
            for (int i = range.getStart(); i <= lastPage; i++) {
                pagesToPrint.add(i);
            }
        }
        final NativePrintConfiguration config = NativePrintConfiguration.create(document.getInternal().nativeDocument);
        config.setPagesToPrint(pagesToPrint);
        // The cast truncates fractional sizes, so 595.3 becomes 595.
        config.setMediaSize((int) pageSize.width, (int) pageSize.height);
        config.setDensity(density);
        config.setMonochrome(monochrome);
        config.setPreview(preview);
        config.setCache(Globals.getPageCacheManager().nativeCache);

        // Progress is reduced to the latest value and then discarded, so only completion or
        // failure reaches the callback.
        final Disposable disposable = Flowable.<PdfProcessor.ProcessorProgress>create(new FlowableOnSubscribe<PdfProcessor.ProcessorProgress>() {
            @Override
            public void subscribe(FlowableEmitter<PdfProcessor.ProcessorProgress> emitter) throws Exception {
                NativePrintProcessor.asyncGenerateToDataSink(config,
                        ProgressCallbacks.fromEmitter(emitter),
                        new FileDataSink(new FileOutputStream(destination.getFileDescriptor())));
            }
        }, BackpressureStrategy.LATEST)
        .ignoreElements()
        .subscribeOn(Globals.getUserDataStore().getScheduler(10))
        .subscribeWith(new ResourceCompletableObserver() {
            @Override
            public void onComplete() {
                // After cancellation the observer is disposed, so no finished or failed result
                // follows the cancelled one.
                if (!isDisposed()) {
                    callback.onWriteFinished(ranges);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDisposed()) {
                    callback.onWriteFailed(null);
                }
            }
        });

        // Disposing comes first so no further result arrives after the cancellation is reported.
        // If the signal is already cancelled, Android runs this listener immediately.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                disposable.dispose();
                callback.onWriteCancelled();
            }
        });
    }
}
