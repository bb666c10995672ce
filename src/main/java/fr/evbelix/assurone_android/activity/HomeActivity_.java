/*
 * Adapts HomeActivity to its home layout. onCreate registers the activity with its own notifier
 * and sets restServiceUtil before the parent's onCreate, restores the previous notifier, then sets
 * the layout. onViewChanged then binds the toolbar, both app bars, the SOS table and the sliding
 * panel. No clicks are wired here, and updateLinkVideo is the one method moved to a background
 * thread.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.SosTableLayout;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not HomeActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified after every setContentView call, which reruns onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept so the static current slot can be put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Ready before super.onCreate, unlike the view fields, which stay unset until the layout
        // is set.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent attaches first so the lookups below search the home hierarchy.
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
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // Both app bars are held as plain Views, so no cast is applied.
        appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
        appBarNoConnected = hasViews.internalFindViewById(R.id.appBar_no_connected);
        sosTableLayout = ((SosTableLayout) hasViews.internalFindViewById(R.id.sos_layout_home));
        slidingLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout_home));
    }

    @Override
    public void updateLinkVideo() {
        // Runs the parent's updateLinkVideo on a background executor thread with no delay. The
        // caller returns before it completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeActivity_.super.updateLinkVideo();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
