/*
 * Wraps ListeContratsActivity so contract loading runs on background threads while list and error
 * display run on the main thread. onCreate registers the activity with its own notifier and sets
 * restServiceUtil before the parent's onCreate, then restores the previous notifier and sets the
 * list layout. That setContentView call fires onViewChanged, which binds the list, swipe-refresh,
 * empty-state and footer views and hooks three buttons. The loading methods return at once. The
 * display wrappers each post a task with zero delay, and those tasks run in the order they were
 * posted.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.adapter.ItemContratAdapter;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not ListeContratsActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class ListeContratsActivity_
    extends ListeContratsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration and is notified after each setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made in init_ and during the parent's onCreate go to this notifier until
        // the previous one is restored below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_liste_contrats);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Available to the parent's onCreate, whereas the view fields are bound only once
        // setContentView runs.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Attaching first lets onViewChanged find the list views. A later call rebinds them all
        // and replaces the listeners.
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
        // Gives null for ids not in the layout, which leaves the matching field null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contratsListView = ((ListView) hasViews.internalFindViewById(R.id.contratsListView));
        // The progress indicator is held as a plain View, so no cast is applied.
        progressBar = hasViews.internalFindViewById(R.id.progressBarContrat);
        swipeRefreshViewContrats = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshViewContrats));
        textViewNoDevis = ((TextView) hasViews.internalFindViewById(R.id.textview_no_contrat));
        layoutNoData = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_no_data));
        consulterDevis = ((Button) hasViews.internalFindViewById(R.id.button_devis));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        footerDevis = ((LinearLayout) hasViews.internalFindViewById(R.id.footer_liste_contrat));
        listLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.scroll_list_contrats));
        textModedeconnecte = ((TextView) hasViews.internalFindViewById(R.id.text_mode_deconnecte_list_contrat));
        // These two buttons are held only as locals, for attaching their listeners.
        View view_button_web_cb_devis = hasViews.internalFindViewById(R.id.button_web_cb_devis);
        View view_button_web_cb_recyclerview = hasViews.internalFindViewById(R.id.button_web_cb_recyclerview);
        // consulterDevis is both a field and a click target; without it in the layout, no listener
        // is set.
        if (consulterDevis!= null) {
            consulterDevis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListeContratsActivity_.this.goToDevis();
                }
            });
        }
        // A null lookup means the layout has no such button, so no handler is attached.
        if (view_button_web_cb_devis!= null) {
            view_button_web_cb_devis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListeContratsActivity_.this.goToServiceClientContrat();
                }
            });
        }
        // This listener calls goToServiceClientDevis, and the previous one calls
        // goToServiceClientContrat.
        if (view_button_web_cb_recyclerview!= null) {
            view_button_web_cb_recyclerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListeContratsActivity_.this.goToServiceClientDevis();
                }
            });
        }
    }

    @Override
    public void hideListContrat() {
        // Queued on the main thread with no delay. The list is hidden after this method returns,
        // not during the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The super call runs the parent's body; calling it through this would post the
                // same task again without end.
                ListeContratsActivity_.super.hideListContrat();
            }
        }, 0L);
    }

    @Override
    public void showErrorNoContrat() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListeContratsActivity_.super.showErrorNoContrat();
            }
        }, 0L);
    }

    @Override
    public void hideErrorNoContrat() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListeContratsActivity_.super.hideErrorNoContrat();
            }
        }, 0L);
    }

    @Override
    public void createAdapterContrats(final ItemContratAdapter adapter) {
        // The adapter is built by the caller and handed to the parent's createAdapterContrats on
        // the main thread, where list views may be changed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListeContratsActivity_.super.createAdapterContrats(adapter);
            }
        }, 0L);
    }

    @Override
    public void resumeListVisibility() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListeContratsActivity_.super.resumeListVisibility();
            }
        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        // message is final so the posted Runnable can carry it to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListeContratsActivity_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void getlocalListContrats() {
        // Runs the parent's getlocalListContrats on a background executor thread. The caller
        // returns before the local data is read.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ListeContratsActivity_.super.getlocalListContrats();
                } catch (Throwable e) {
                    // Failures are forwarded to the default uncaught-exception handler rather than
                    // vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getListContrats() {
        // getListContrats gets the same treatment: it runs off the main thread, and its errors go
        // to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ListeContratsActivity_.super.getListContrats();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // refreshToken also runs in the background, so the caller does not wait for the new token.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ListeContratsActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
