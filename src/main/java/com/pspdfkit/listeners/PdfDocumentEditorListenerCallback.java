package com.pspdfkit.listeners;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Call onFileWriteComplete once a write has finished. The default listener calls it on the main
 * thread.
 */
public interface PdfDocumentEditorListenerCallback {

    /**
     * Notify the {@link com.pspdfkit.ui.PdfDocumentEditor} that writing is complete. If the file was saved
     * to a new destination, return the destination URI.
     *
     * @param destination The destination URI in which the document was saved to.
     */
    void onFileWriteComplete(@NonNull Uri destination);

}
