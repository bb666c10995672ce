// Stand-in for the PDF SDK's writer of pages to a print destination.
package com.pspdfkit.framework;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

public interface PageWriter {
    void write(PageRange[] ranges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
               PrintDocumentAdapter.WriteResultCallback callback);
}
