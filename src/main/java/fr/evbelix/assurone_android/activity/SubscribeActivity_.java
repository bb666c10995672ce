/*
 * Wires a multi-step subscription screen, with a step menu, step summary list, content frame and
 * progress bar, to SubscribeActivity through the AndroidAnnotations runtime. onCreate registers
 * this activity on its own notifier, fetches the REST helper, runs the parent's onCreate and then
 * sets the layout. That last call fires onViewChanged, which binds the view fields and attaches
 * handlers to the landing and next-step buttons. UI updates are reposted to the main thread, and
 * the footer offer and token refresh run on a background executor.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not SubscribeActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class SubscribeActivity_
    extends SubscribeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This per-instance notifier reaches this activity only because onCreate makes it current
     * while init_ registers the listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept so it can be put back after this activity's setup,
        // leaving the static slot unchanged for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ first means restServiceUtil is set before the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only from here on, through the notifier and onViewChanged, so the
        // parent's onCreate sees the view fields unassigned.
        setContentView(R.layout.activity_subscribe);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the parent call, so the fields always point at the views
        // of the latest content.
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
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves a field null, and a view of the wrong class throws
        // ClassCastException here.
        linearMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.linear_menu_subsc));
        listResumeStep = ((ListView) hasViews.internalFindViewById(R.id.list_resume_step));
        subscribeFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.subscribe_frame));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarSubscibe));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        // menuStep is assigned without a cast, so it is typed only as a View.
        menuStep = hasViews.internalFindViewById(R.id.menu_step_subsc);
        // The two buttons are held only in locals because they need click handlers and no fields.
        View view_landing_button = hasViews.internalFindViewById(R.id.landing_button);
        View view_button_next_step = hasViews.internalFindViewById(R.id.button_next_step);
        // The landing button calls startSubscription, and the next-step button below calls
        // goToNextStep; each listener is skipped if its view is absent.
        if (view_landing_button!= null) {
            view_landing_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscribeActivity_.this.startSubscription();
                }
            });
        }
        if (view_button_next_step!= null) {
            view_button_next_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscribeActivity_.this.goToNextStep();
                }
            });
        }
    }

    @Override
    public void displayResumeStep() {
        // The call returns immediately and the parent's displayResumeStep runs later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeActivity_.super.displayResumeStep();
            }
        }, 0L);
    }

    @Override
    public void updateOfferText(final String offer) {
        // offer is final so the queued Runnable can carry it to the parent method on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeActivity_.super.updateOfferText(offer);
            }
        }, 0L);
    }

    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeActivity_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void closeFragment() {
        // Closing the fragment is queued on the main thread, so it can be requested from
        // background work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeActivity_.super.closeFragment();
            }
        }, 0L);
    }

    @Override
    public void displayFooterOffer() {
        // Despite its name, this runs the parent's displayFooterOffer on a background thread, so
        // any change it makes to views must go through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeActivity_.super.displayFooterOffer();
                } catch (Throwable e) {
                    // Any Throwable from the parent body goes to the default uncaught exception
                    // handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // The caller returns before the refresh has finished, so nothing after this call can rely
        // on it having completed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
