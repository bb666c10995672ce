// Stand-in for the PDF SDK's thread helper: checks for the main thread and hands out background schedulers.
package com.pspdfkit.framework;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class UiThreadChecker {

    public static void ensureUiThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** Every priority runs on the I/O pool. */
    public Scheduler getScheduler(int priority) { return Schedulers.io(); }
}
