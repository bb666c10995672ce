// Stand-in for the PDF SDK's internal document: the engine document, its permissions and its
// annotation provider (the given AnnotationProvider).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.framework.jni.NativeDocument;

import java.util.EnumSet;

import io.reactivex.Scheduler;

public class InternalPdfDocument extends InternalDocument {

    public final NativeDocument nativeDocument;
    /** The engine stand-in reads no permission from the file, so none is granted. */
    public final EnumSet<DocumentPermission> permissions = EnumSet.noneOf(DocumentPermission.class);

    public InternalPdfDocument(NativeDocument nativeDocument) {
        this.nativeDocument = nativeDocument;
        this.annotationProvider = new AnnotationProvider(this);
    }

    public int getPageCount() { return nativeDocument.getPageCount(); }

    public Scheduler getScheduler(int priority) { return Globals.getUserDataStore().getScheduler(priority); }

    public Object getNativeSaveOptions(DocumentSaveOptions options) { return options; }
}
