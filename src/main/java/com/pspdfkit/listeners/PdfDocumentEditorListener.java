package com.pspdfkit.listeners;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.ui.PdfDocumentEditor;

import java.util.HashSet;

/**
 * Receives the document editor's save and export events. Implementations report each finished
 * write through PdfDocumentEditorListenerCallback.
 */
public interface PdfDocumentEditorListener {
    /**
     * Request codes for the file chooser. They must differ from each other and from any other
     * codes the host activity uses, so that its onActivityResult can route the result to
     * onFileChooserResult.
     */
    int SAVE_FILE_CHOOSER_REQUEST_CODE = 999;
    int EXPORT_FILE_CHOOSER_REQUEST_CODE = 998;

    /**
     * Callback for finishing the editing process. Called when the "Done" button is pressed.
     *
     * @param context The current context.
     * @param documentEditor This will be a reference to the document editor that triggered the event.
     * @param anchorView the recommended anchor for saving.
     * @param saveAsEnabled Defines if the "Save" and "Save As" menu is correctly configured by the application.
     * @param callback Callback that lets you notify {@code PdfDocumentEditor} after saving a file.
     */
    void onDone(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PdfDocumentEditorListenerCallback callback);

    /**
     * Called when the user has finished selecting pages to export.
     *
     * @param context The current context.
     * @param documentEditor This will be a reference to the document editor that triggered the event.
     * @param selectedPages The collection of page indices that were selected.
     * @param callback Callback that lets you notify {@code PdfDocumentEditor} after saving a file.
     */
    void onExportPages(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull PdfDocumentEditorListenerCallback callback);

    /**
     * Called as a result of the file picker to select a new file path to write to.
     *
     * @param context The current context.
     * @param destinationUri Destination to save the file to.
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param callback Callback that lets you notify {@code PdfDocumentEditor} after saving a file.
     */
    void onFileChooserResult(@NonNull Context context, @NonNull Uri destinationUri, int requestCode, @NonNull PdfDocumentEditorListenerCallback callback);
}
