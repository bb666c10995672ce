/*
 * Holds the native page for one page index of a native document, fetched once when the wrapper is
 * built. getPageBox converts the PdfBox type to its native form and asks that page for the box
 * rectangle.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfBox;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativePage;

/**
 * Wraps the native page of a single document page.
 */
public final class NativePageWrapper {
    public String       tag        = null;
    @NonNull
    public NativePage   nativePage;
    private final NativeDocument nativeDocument;
    private final int   pageFlags;
    private final int   pageIndex;

    NativePageWrapper(NativeDocument nativeDocument, @IntRange(from = 0) int pageIndex, int pageFlags) {
        this.nativeDocument = nativeDocument;
        this.pageIndex      = pageIndex;
        this.pageFlags      = pageFlags;

        // The page is fetched in the constructor, so nativePage is set before getPageBox can use
        // it.
        nativePage = nativeDocument.getPage(this.pageIndex);
    }

    @Nullable
    public final RectF getPageBox(@NonNull PdfBox pdfBox) {
        // The native result is returned unchanged, so a null box reaches the caller as null.
        return nativePage.getBox(Converters.pdfBoxToNativeBox(pdfBox));
    }
}
