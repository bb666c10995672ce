// Stand-in for the PDF SDK's do-nothing CompletableObserver that callers override in part.
package com.pspdfkit.framework;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class CompletableObserverAdapter implements CompletableObserver {

    @Override
    public void onSubscribe(Disposable d) { }

    @Override
    public void onComplete() { }

    @Override
    public void onError(Throwable e) { }
}
