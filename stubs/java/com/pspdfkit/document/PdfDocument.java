// Stand-in for the PDF SDK's document. There is no PDF engine: opening checks that the Uri can be
// read and starts with the PDF header, and the engine stand-in behind it has no pages.
package com.pspdfkit.document;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.framework.InternalPdfDocument;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativePDFBoxType;
import com.pspdfkit.utils.Size;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PdfDocument {

    private final InternalPdfDocument internal;
    private final DocumentSource documentSource;

    private PdfDocument(Uri uri) {
        internal = new InternalPdfDocument(new NativeDocument());
        documentSource = new DocumentSource(uri);
    }

    public static PdfDocument openDocument(Context context, Uri uri) throws IOException {
        final InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            final byte[] header = new byte[5];
            int read = 0;
            while (read < header.length) {
                final int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < header.length || !"%PDF-".equals(new String(header, StandardCharsets.US_ASCII))) {
                throw new IOException("Not a PDF document: " + uri);
            }
        } finally {
            in.close();
        }
        return new PdfDocument(uri);
    }

    public InternalPdfDocument getInternal() { return internal; }

    public boolean hasPermission(DocumentPermission permission) { return internal.permissions.contains(permission); }

    public int getPageCount() { return internal.getPageCount(); }

    /**
     * Always the one-based page number, whatever the flag; the SDK returns the document's own page
     * label and falls back to the number only when the page has none and substitution is asked
     * for.
     */
    public String getPageLabel(int pageIndex, boolean substituteWithPlainLabel) {
        return String.valueOf(pageIndex + 1);
    }

    public Size getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index: " + pageIndex);
        }
        final RectF box = internal.nativeDocument.getPage(pageIndex).getBox(NativePDFBoxType.CROPBOX);
        return new Size(box.width(), Math.abs(box.height()));
    }

    public AnnotationProvider getAnnotationProvider() { return internal.annotationProvider; }

    public DocumentSource getDocumentSource() { return documentSource; }

    /** Nothing can write the file back without a PDF engine. */
    public boolean isValidForEditing() { return false; }

    /**
     * Never writes: unsaved annotation changes give an IOException and otherwise nothing happens,
     * where the SDK saves the changes to the document.
     */
    public void saveIfModified() throws IOException {
        if (internal.annotationProvider.isDirty()) {
            throw new IOException("No PDF engine to save the document with");
        }
    }

    public DocumentSaveOptions getDefaultDocumentSaveOptions() { return new DocumentSaveOptions(); }

    public String getUid() { return documentSource.fileUri.toString(); }

    public static final class DocumentSource {
        private final Uri fileUri;

        DocumentSource(Uri fileUri) { this.fileUri = fileUri; }

        public Uri getFileUri() { return fileUri; }
    }
}
