/*
 * Handles the PDF document editor's done, page-export and file-picker-result events by forwarding
 * each to a replaceable handler, with default handlers built in here. Each default write first
 * renders the edited document, or only the selected pages, into a temporary PDF on a background
 * scheduler. It then either moves that file over the document's own file, or stores its path in a
 * field and launches the system create-document picker. The picker's result arrives later through
 * onFileChooserResult, which validates the chosen target, may ask before replacing a non-empty
 * file, and moves the stored temporary file there. Progress dialogs wrap each step on the main
 * thread, and the callback's onFileWriteComplete is invoked only after a successful move.
 */
package com.pspdfkit.listeners;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.DateFormatter;
import com.pspdfkit.framework.FileNames;
import com.pspdfkit.framework.Globals;
import com.pspdfkit.framework.PdfLog;
import com.pspdfkit.framework.ProgressDialogHelper;
import com.pspdfkit.framework.ReplaceFileDialog;
import com.pspdfkit.framework.ResultSubscriber;
import com.pspdfkit.ui.PdfDocumentEditor;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * The three interface methods only forward to the current handler fields, so replacing a handler
 * replaces that whole behaviour, including whether the callback is ever invoked.
 */
public class DefaultDocumentEditorListener implements PdfDocumentEditorListener {
    private static final String LOG_TAG = "PSPDFKit.DefaultDocumentEditorListener";

    @NonNull
    private OnDoneHandler onDoneHandler;
    @NonNull
    private OnExportHandler onExportHandler;
    @NonNull
    private OnFileChooserResultHandler onFileChooserResultHandler;
    /**
     * Path of the last temporary PDF written by saveDocumentToDestination. It is set before the
     * picker opens and read when the picker's result comes back. It is not cleared after a move,
     * so a later picker result uses the last file written. It is null until the first save-as or
     * export succeeds.
     */
    @Nullable
    private String temporaryProcessedFilePath;

    public interface OnDoneHandler {

        void onDone(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PdfDocumentEditorListenerCallback callback);

    }

    public interface OnExportHandler {

        void onExportPages(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull PdfDocumentEditorListenerCallback callback);

    }

    public interface OnFileChooserResultHandler {

        void onFileChooserResult(@NonNull Context context, @NonNull Uri destinationUri,
                                 int requestCode, @NonNull PdfDocumentEditorListenerCallback callback);

    }

    /**
     * Starts with no temporary file and the built-in handlers. The defaults are inner instances,
     * so they read and write this listener's temporaryProcessedFilePath.
     */
    public DefaultDocumentEditorListener() {
        this.temporaryProcessedFilePath = null;
        this.onDoneHandler = getDefaultOnDoneHandler();
        this.onExportHandler = getDefaultOnExportHandler();
        this.onFileChooserResultHandler = getDefaultOnFileChooserResultHandler();
    }

    /**
     * Returns the handler used when done is being triggered.
     */
    public @NonNull OnDoneHandler getOnDoneHandler() {
        return onDoneHandler;
    }

    /**
     * Use this to set your own implementation of the behavior you want when done is being triggered.
     */
    public @NonNull DefaultDocumentEditorListener setOnDoneHandler(@NonNull OnDoneHandler onDoneHandler) {
        this.onDoneHandler = onDoneHandler;
        // Returns this so the three setters can be chained.
        return this;
    }

    /**
     * Returns the handler used when export is being triggered.
     */
    public @NonNull OnExportHandler getOnExportHandler() {
        return onExportHandler;
    }

    /**
     * Use this to set your own implementation of the behavior you want when export is being triggered.
     */
    public @NonNull DefaultDocumentEditorListener setOnExportHandler(@NonNull OnExportHandler onExportHandler) {
        this.onExportHandler = onExportHandler;
        return this;
    }

    /**
     * Returns the handler used when a File Chooser result is received.
     */
    public @NonNull OnFileChooserResultHandler getOnFileChooserResultHandler() {
        return onFileChooserResultHandler;
    }

    /**
     * Use this to set your own implementation of the behavior you want when a File Chooser result is received.
     */
    public @NonNull DefaultDocumentEditorListener setOnFileChooserResultHandler(@NonNull OnFileChooserResultHandler onFileChooserResultHandler) {
        this.onFileChooserResultHandler = onFileChooserResultHandler;
        return this;
    }

    @Override
    public void onDone(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PdfDocumentEditorListenerCallback callback) {
        onDoneHandler.onDone(context, documentEditor, anchorView, saveAsEnabled, callback);
    }

    @Override
    public void onExportPages(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull PdfDocumentEditorListenerCallback callback) {
        onExportHandler.onExportPages(context, documentEditor, selectedPages, callback);
    }

    /**
     * Forwards to the handler; the default path relies on the KitKat create-document picker, hence
     * the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onFileChooserResult(@NonNull Context context, @NonNull Uri destinationUri, int requestCode, @NonNull PdfDocumentEditorListenerCallback callback) {
        onFileChooserResultHandler.onFileChooserResult(context, destinationUri, requestCode, callback);
    }

    private OnDoneHandler getDefaultOnDoneHandler() {
        return new OnDoneHandler() {
            @Override
            public void onDone(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PdfDocumentEditorListenerCallback callback) {
                // Save-as is offered only from KitKat on, where ACTION_CREATE_DOCUMENT exists, and
                // only when saveAsEnabled is true. Otherwise a document whose source has no file
                // URI is not saved at all, and the callback is never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && saveAsEnabled) {
                    showSavePopupMenu(context, documentEditor, anchorView, callback);
                } else if (documentEditor.getDocument().getDocumentSource().getFileUri() != null) {
                    saveDocumentInPlace(context, documentEditor, callback);
                }
            }
        };
    }

    private OnExportHandler getDefaultOnExportHandler() {
        return new OnExportHandler() {
            @Override
            public void onExportPages(@NonNull Context context, @NonNull PdfDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull PdfDocumentEditorListenerCallback callback) {
                // The callback is not used here; the export finishes later in onFileChooserResult,
                // which receives its own callback.
                saveDocumentToDestination(context, documentEditor, selectedPages);
            }
        };
    }

    private OnFileChooserResultHandler getDefaultOnFileChooserResultHandler() {
        return new OnFileChooserResultHandler() {
            @Override
            public void onFileChooserResult(@NonNull final Context context, @NonNull final Uri destinationUri, final int requestCode, @NonNull final PdfDocumentEditorListenerCallback callback) {
                // Validation can finish later, after the user answers the replace dialog, so the
                // move runs inside the validation callback.
                isSelectedDestinationUriValid(context, destinationUri, new UriValidationCallback() {
                    @Override
                    public void onUriValidated(boolean result) {
                        // A picker result with no earlier successful save-as or export has nothing
                        // to move, so it is only logged.
                        if (temporaryProcessedFilePath == null) {
                            PdfLog.e(LOG_TAG, "Temporary processed file path doesn't exist!");
                        } else if (result) {
                            //Move the temporary file to the location the user has selected.
                            final ProgressDialogHelper progressDialog = new ProgressDialogHelper();
                            // The request code passed to the picker by saveDocumentToDestination
                            // picks the message: EXPORT_FILE_CHOOSER_REQUEST_CODE shows exporting,
                            // and any other code shows saving.
                            progressDialog.show(context, requestCode == EXPORT_FILE_CHOOSER_REQUEST_CODE ? R.string.pspdf__exporting : R.string.pspdf__saving);
                            // The move does file I/O, so it is subscribed off the main thread.
                            // Results are observed on the main thread because they touch the
                            // dialog and the callback.
                            moveCachedDocumentToDestination(context, temporaryProcessedFilePath, destinationUri)
                                    .subscribeOn(Globals.getUserDataStore().getScheduler(5))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            progressDialog.dismiss();
                                            callback.onFileWriteComplete(destinationUri);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // On failure the dialog switches to an error message
                                            // and the callback is not notified.
                                            progressDialog.showError(context, R.string.pspdf__document_could_not_be_saved);
                                        }
                                    });
                        }
                    }
                });
            }
        };
    }

    /**
     * Reports through the callback whether the chosen URI may be written. The result is false only
     * when the user cancels the replace prompt. Every other path reports true, including those
     * where the target cannot be inspected or created, and any real write failure then surfaces in
     * the move.
     */
    protected void isSelectedDestinationUriValid(@NonNull final Context context,
                                                 @NonNull final Uri destinationUri,
                                                 @NonNull final UriValidationCallback callback) {
        // When the URI does not resolve to an existing document, its path is treated as a local
        // file path, and the file is created so it can be inspected.
        DocumentFile file = DocumentFile.fromSingleUri(context, destinationUri);
        if (!file.isFile()) {
            File localFile = new File(destinationUri.getPath());
            try {
                if (!localFile.exists() && !localFile.createNewFile()) {
                    callback.onUriValidated(true);
                    return;
                }
            } catch (IOException e) {
                callback.onUriValidated(true);
                return;
            }
            file = DocumentFile.fromFile(localFile);
        }
        // A target that is still not a file, or is not writable, gets no further checks.
        if (!file.isFile() || !file.canWrite()) {
            callback.onUriValidated(true);
            return;
        }
        // A non-empty target triggers a replace prompt. A zero-length target, such as the empty
        // document the picker has just created, is accepted at once.
        if (file.length() > 0) {
            final String overwriteTarget = file.getName();
            final ReplaceFileDialog.OnReplaceListener listener = new ReplaceFileDialog.OnReplaceListener() {
                @Override
                public void onReplaceConfirmed() {
                    callback.onUriValidated(true);
                }

                @Override
                public void onReplaceCancelled() {
                    callback.onUriValidated(false);
                }
            };
            // The target's display name is filled into the replace message.
            final String message = DateFormatter.getString(context, R.string.pspdf__replace_file_message, null, overwriteTarget);
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onReplaceCancelled();
                        }
                    })
                    .setPositiveButton(R.string.pspdf__replace, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onReplaceConfirmed();
                        }
                    })
                    .setCancelable(true)
                    .show();
        } else {
            callback.onUriValidated(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void showSavePopupMenu(@NonNull final Context context,
                                     @NonNull final PdfDocumentEditor documentEditor,
                                     @NonNull final View anchorView,
                                     @NonNull final PdfDocumentEditorListenerCallback callback) {
        // The popup uses the anchor view's own context, while the passed context drives the saves
        // and their dialogs.
        final PopupMenu popupMenu = new PopupMenu(anchorView.getContext(), anchorView);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.pspdf__menu_document_editor_save) {
                    saveDocumentInPlace(context, documentEditor, callback);
                } else if (item.getItemId() == R.id.pspdf__menu_document_editor_save_as) {
                    saveDocumentToDestination(context, documentEditor, null);
                }
                // Returning false reports the click as not consumed; the chosen save has already
                // been started by then.
                return false;
            }
        });
        popupMenu.inflate(R.menu.pspdf__menu_document_editor_save);
        // Plain save is removed when the document is not valid for editing, which leaves only
        // save-as.
        if (!documentEditor.getDocument().isValidForEditing()) {
            popupMenu.getMenu().removeItem(R.id.pspdf__menu_document_editor_save);
        }
        popupMenu.show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void openFileChooser(@NonNull final Context context, int requestCode) {
        // The context must be an AppCompatActivity, or this cast throws. The URI the user picks is
        // delivered to that activity's onActivityResult under the same request code.
        AppCompatActivity activity = (AppCompatActivity) context;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/pdf");
        activity.startActivityForResult(intent, requestCode);
    }

    @MainThread
    protected void saveDocumentToDestination(@NonNull final Context context, @NonNull final PdfDocumentEditor documentEditor, @Nullable HashSet<Integer> selectedPages) {
        final ProgressDialogHelper progressDialog = new ProgressDialogHelper();
        final boolean exporting = selectedPages != null;
        progressDialog.show(context, exporting ? R.string.pspdf__exporting : R.string.pspdf__saving);
        saveDocumentToTemporaryFile(context, documentEditor, selectedPages)
                .subscribeOn(documentEditor.getDocument().getInternal().getScheduler(3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String temporaryFilePath) throws Exception {
                        // The path must be stored before the picker opens, because the picker's
                        // result is handled later and reads it from this field.
                        temporaryProcessedFilePath = temporaryFilePath;
                        progressDialog.dismiss();
                        // For example, exporting pages passes EXPORT_FILE_CHOOSER_REQUEST_CODE, so
                        // the later move shows the exporting message.
                        openFileChooser(context, exporting ? EXPORT_FILE_CHOOSER_REQUEST_CODE : SAVE_FILE_CHOOSER_REQUEST_CODE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.showError(context, R.string.pspdf__document_could_not_be_saved);
                    }
                });
    }

    @MainThread
    protected void saveDocumentInPlace(@NonNull final Context context, @NonNull final PdfDocumentEditor documentEditor, @NonNull final PdfDocumentEditorListenerCallback callback) {
        final ProgressDialogHelper progressDialog = new ProgressDialogHelper();
        progressDialog.show(context, R.string.pspdf__saving);
        saveDocumentToTemporaryFile(context, documentEditor, null).map(new Function<String, Uri>() {
            @Override
            public Uri apply(String cachedDocumentPath) throws Exception {
                Uri destinationUri = documentEditor.getDocument().getDocumentSource().getFileUri();
                // Blocking is acceptable here because map runs on the document scheduler, not the
                // main thread. A failed move is rethrown, which fails the Single.
                moveCachedDocumentToDestination(context, cachedDocumentPath, destinationUri).blockingAwait();
                return destinationUri;
            }
        }).subscribeOn(documentEditor.getDocument().getInternal().getScheduler(3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<Uri>() {
                    @Override
                    public void onSuccess(Uri destinationUri) {
                        progressDialog.dismiss();
                        callback.onFileWriteComplete(destinationUri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.showError(context, R.string.pspdf__document_could_not_be_saved);
                    }
                });
    }

    /**
     * Yields the path of a newly written temporary PDF. Nothing runs until something subscribes,
     * and any failure is thrown as the Single's error.
     */
    protected Single<String> saveDocumentToTemporaryFile(@NonNull final Context context, @NonNull final PdfDocumentEditor documentEditor, @Nullable final HashSet<Integer> selectedPages) {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                PdfDocument document = documentEditor.getDocument();
                // The document is saved first if it reports changes, before its contents are
                // written out.
                document.saveIfModified();

                final String destinationPath = FileNames.createTempFilePath(context, "pdf");
                // A null path from the temp-file helper becomes an IOException, so it reaches the
                // subscriber's error handler.
                if (destinationPath == null) {
                    throw new IOException("Failed to create temporary file.");
                }
                final DocumentSaveOptions opts = document.getDefaultDocumentSaveOptions();
                // Non-incremental saving makes the temporary file a complete rewrite rather than
                // the original with updates appended.
                opts.setIncremental(false);
                // Non-null pages export only that set. Otherwise the whole edited document is
                // written; either boolean failure becomes an IOException.
                if (selectedPages != null) {
                    if (!documentEditor.exportPagesToFilePath(selectedPages, destinationPath, document.getInternal().getNativeSaveOptions(opts))) {
                        throw new IOException("Failed to export file to new destination.");
                    }
                } else {
                    if (!documentEditor.writeToFilePath(destinationPath, document.getInternal().getNativeSaveOptions(opts))) {
                        throw new IOException("Failed to save file to new destination.");
                    }
                }
                // After the write, the page cache entries for this document's uid and page count
                // are removed, and the code waits for that before returning the path.
                Globals.getPageCacheManager().removePageRange(document.getUid(), document.getPageCount()).blockingAwait();
                return destinationPath;
            }
        });

    }

    /**
     * Puts the temporary file at the destination, by rename when possible and by stream copy
     * otherwise.
     */
    protected Completable moveCachedDocumentToDestination(@NonNull final Context context, @NonNull final String cachedDocumentPath, @NonNull final Uri destinationUri) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                boolean triedMove = false;
                // Only file-scheme URIs are renamed directly. renameTo can return false, for
                // example across file systems, and then the copy below runs instead.
                if ("file".equalsIgnoreCase(destinationUri.getScheme())) {
                    final File destinationFile = new File(destinationUri.getPath());
                    final File source = new File(cachedDocumentPath);
                    triedMove = source.renameTo(destinationFile);
                    new StringBuilder("Source document is a file, move ").append(source).append(" -> ").append(destinationFile)
                            .append(" [").append(triedMove).append("]");
                }

                // This copy handles content URIs and failed renames. Mode w opens the target for
                // writing, a null stream becomes an IOException, and both streams are closed in
                // the finally block even if the copy throws.
                if (!triedMove) {
                    final ContentResolver contentResolver = context.getContentResolver();
                    final FileInputStream source = new FileInputStream(cachedDocumentPath);
                    OutputStream target = null;
                    try {
                        target = contentResolver.openOutputStream(destinationUri, "w");
                        if (target == null) {
                            throw new IOException("Couldn't open output stream!");
                        }
                        FileNames.copy(source, target);
                    } finally {
                        source.close();
                        if (target != null) {
                            target.close();
                        }
                    }
                    new StringBuilder("Source document is an URI, copy ").append(cachedDocumentPath).append(" -> ")
                            .append(destinationUri);
                }
            }
        });
    }

    /**
     * Receives the result of isSelectedDestinationUriValid, which can arrive at once or later from
     * a dialog button.
     */
    public interface UriValidationCallback {

        void onUriValidated(boolean result);

    }

}
