/*
 * Immutable handle naming one native annotation by its ID and absolute page index, with value
 * equality over both fields.
 */
package com.pspdfkit.framework.jni;

import android.support.annotation.Nullable;

final public class NativeAnnotation {

    final long mAnnotationID;
    final int mAbsolutePageIndex;

    public NativeAnnotation(final long annotationID, final int absolutePageIndex) {
        mAnnotationID = annotationID;
        mAbsolutePageIndex = absolutePageIndex;
    }

    public final long getAnnotationID() {
        return mAnnotationID;
    }
    public final int getAbsolutePageIndex() {
        return mAbsolutePageIndex;
    }

    /**
     * Two handles are equal only when both ID and page index match, consistent with hashCode.
     */
    @Override
    final public boolean equals(@Nullable Object rhs) {
        if (rhs instanceof NativeAnnotation) {
            NativeAnnotation n = (NativeAnnotation)rhs;
            return mAnnotationID == n.mAnnotationID && mAbsolutePageIndex == n.mAbsolutePageIndex;
        }
        return false;
    }

    @Override
    final public int hashCode() {
        int result = 17;
        // Folds the 64-bit ID into an int by XORing its two halves; for ID 5 on page 2 the result
        // is (17 * 31 + 5) * 31 + 2 = 16494.
        result = result * 31 + (int)(mAnnotationID ^ (mAnnotationID >>> 32));
        result = result * 31 + mAbsolutePageIndex;
        return result;
    }

    @Override
    final public String toString() {
        return "NativeAnnotation{"+
                "mAnnotationID="+mAnnotationID+
                ",mAbsolutePageIndex="+mAbsolutePageIndex+
                '}';
    }
}
