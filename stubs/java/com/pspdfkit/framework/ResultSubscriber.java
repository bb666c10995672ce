// Stand-in for the PDF SDK's single-result observer: errors are logged unless overridden.
package com.pspdfkit.framework;

import io.reactivex.observers.DisposableSingleObserver;

public abstract class ResultSubscriber<T> extends DisposableSingleObserver<T> {

    @Override
    public void onError(Throwable e) { PdfLog.e("PSPDFKit", "Unhandled error: " + e); }
}
