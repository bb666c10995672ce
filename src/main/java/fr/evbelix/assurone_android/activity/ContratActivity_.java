/*
 * Wraps ContratActivity so its display methods run on the main thread and its web-service methods
 * run in the background. Before the parent's onCreate, onCreate makes this instance's notifier
 * current, registers the activity and fetches the REST helper into restServiceUtil. It then
 * restores the previous notifier and sets the contract layout, whose setContentView call runs
 * onViewChanged to fill eight view fields. Code on a worker thread can therefore call the display
 * wrappers, which queue the parent's body on the main thread instead of touching views from that
 * worker.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.EnteteContrat;
import fr.evbelix.assurone_android.components.MenuContextuel;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not ContratActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class ContratActivity_
    extends ContratActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as a listener and is notified by each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the displaced notifier so it can be restored once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contrat);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the parent's onCreate can already use
        // restServiceUtil. The view fields, by contrast, stay unset until setContentView runs
        // below.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Attach first, then notify, so onViewChanged looks up views in the new hierarchy.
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
        // These are plain field assignments with no listeners. An id missing from the layout just
        // leaves its field null.
        mContratFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.contrat_frame));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager_liste_documents));
        slidingLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout_contrat));
        menuContextuelLayout = ((MenuContextuel) hasViews.internalFindViewById(R.id.menu_contextuel_layout));
        enteteContrat = ((EnteteContrat) hasViews.internalFindViewById(R.id.layout_entete_contrat));
        btOpenMenuContextuel = ((ImageView) hasViews.internalFindViewById(R.id.bt_open_menu_contextuel));
        // Kept as a plain View, so no cast is applied.
        progressBarInit = hasViews.internalFindViewById(R.id.layout_progress_contrat);
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
    }

    @Override
    public void initToolbarTitle(final Contrat contratToDisplay) {
        // Posts the parent's method to the main thread with no delay and returns at once. The
        // caller does not wait for the toolbar to change, and even a call made on the main thread
        // runs later rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // ContratActivity_.super selects the parent's body. Calling the method on this
                // would re-enter this override and post itself again without end.
                ContratActivity_.super.initToolbarTitle(contratToDisplay);
            }
        }, 0L);
    }

    @Override
    public void displayError(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // msg is final so the Runnable can capture it. It is read when the main thread
                // runs the task, not when displayError is called.
                ContratActivity_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void displayErrorStr(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContratActivity_.super.displayErrorStr(msg);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContratActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContratActivity_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void updateContratWS(final String refContrat) {
        // Runs the parent's updateContratWS on a background executor thread with no delay. The
        // caller returns before the request has finished and gets no result back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContratActivity_.super.updateContratWS(refContrat);
                } catch (Throwable e) {
                    // Anything thrown by the parent's body is handed to the process-wide default
                    // handler. A failed request then surfaces like an uncaught exception instead
                    // of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // Same pattern as updateContratWS: refreshToken runs off the main thread, and its failures
        // go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContratActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
