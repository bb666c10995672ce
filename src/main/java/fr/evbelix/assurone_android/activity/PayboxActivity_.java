/*
 * Wraps PayboxActivity around a single WebView. onCreate registers the activity with its own
 * notifier and sets restServiceUtil before the parent's onCreate, restores the previous notifier,
 * then sets the payment layout so onViewChanged binds webView. Page loading and the success, info
 * and error messages are posted to the main thread, where WebView and other views must be used.
 * The payment, token refresh and contract update run on background threads.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not PayboxActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class PayboxActivity_
    extends PayboxActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener and is notified from each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and super.onCreate run, after which the
        // previous one returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_paybox);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the parent can use restServiceUtil before webView is
        // bound.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the parent attaches the view is what assigns webView.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null if the layout lacks the id, which would leave webView null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only view bound here. No listeners are attached.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview_paybox));
    }

    @Override
    public void loadWebview(final String url) {
        // Posts the load to the main thread and returns at once, so a background caller can ask
        // for a page without waiting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // PayboxActivity_.super reaches the parent's body; calling this.loadWebview would
                // only post again.
                PayboxActivity_.super.loadWebview(url);
            }
        }, 0L);
    }

    @Override
    public void displayError(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayboxActivity_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void displayErrorStr(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayboxActivity_.super.displayErrorStr(msg);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayboxActivity_.super.displaySuccess(msg);
            }
        }, 0L);
    }

    /**
     * Like displaySuccess, it takes a resource id as an int and is queued on the main thread.
     */
    @Override
    public void displayInfo(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayboxActivity_.super.displayInfo(msg);
            }
        }, 0L);
    }

    @Override
    public void paiementQuittance() {
        // Runs the parent's paiementQuittance on a background executor thread. The caller returns
        // before the payment call has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayboxActivity_.super.paiementQuittance();
                } catch (Throwable e) {
                    // A throwable from the payment is handed to the default uncaught-exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final String refContrat) {
        // refContrat is final so the background task can capture it. Errors take the same route to
        // the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayboxActivity_.super.refreshToken(refContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateContratWS(final String refContrat) {
        // updateContratWS likewise runs off the main thread with the captured contract reference,
        // and the caller gets no result back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayboxActivity_.super.updateContratWS(refContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
