/*
 * Binds the claim timeline fragment. onCreateView keeps the base view or inflates the timeline
 * layout, onViewCreated fires the notifier, and onViewChanged fills seven view fields. It also
 * hooks the details button, which calls goToContrat. onDestroyView clears all of these fields.
 * listSinistreSteps and refreshToken run on a worker thread. updateInformation, displayListView,
 * the error and progress methods are posted to the main thread, so step and claim data loaded
 * there can be shown.
 */
package fr.evbelix.assurone_android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.EtapeSinistre;
import fr.evbelix.assurone_android.model.Sinistre;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create this final subclass, not TimelineSinistreFragment itself, for the view fields and
 * listeners to be bound. A plain TimelineSinistreFragment keeps them null.
 */
public final class TimelineSinistreFragment_
    extends TimelineSinistreFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier this fragment registers on in init_; onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * View tree that lookups search; reset to null in onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_ and the base onCreate; the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no view exists, so a lookup outside the view lifecycle cannot throw.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base view if one is returned; otherwise the timeline layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_timeline, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, the root and all seven bound fields are nulled so no detached
        // views are kept. onViewCreated binds them again.
        super.onDestroyView();
        contentView_ = null;
        progressBar = null;
        swipeRefreshViewSinistre = null;
        listViewEtapes = null;
        title = null;
        infoClosed = null;
        infoComplete = null;
        infoProblem = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notify follows the base onViewCreated, which therefore runs before these fields are
        // set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout uses other widget types under these
        // ids. A missing id leaves the field null.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_list_steps));
        swipeRefreshViewSinistre = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshViewSinistre));
        listViewEtapes = ((ListView) hasViews.internalFindViewById(R.id.list_timeline));
        title = ((TextView) hasViews.internalFindViewById(R.id.title_number_sinistre));
        infoClosed = ((TextView) hasViews.internalFindViewById(R.id.closed_timeline));
        infoComplete = ((TextView) hasViews.internalFindViewById(R.id.complete_timeline));
        // infoProblem uses the generic lookup without a cast, so its type comes from the base
        // field.
        infoProblem = hasViews.internalFindViewById(R.id.problem_timeline);
        // The details button is kept only in a local; its click calls goToContrat.
        View view_details_sinistre_button = hasViews.internalFindViewById(R.id.details_sinistre_button);
        if (view_details_sinistre_button!= null) {
            view_details_sinistre_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimelineSinistreFragment_.this.goToContrat();
                }
            });
        }
    }

    @Override
    public void updateInformation(final Sinistre s) {
        // The claim object is captured and handed unchanged to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimelineSinistreFragment_.super.updateInformation(s);
            }
        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimelineSinistreFragment_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void displayListView(final List<EtapeSinistre> listEtape) {
        // The same list object reaches the base method later on the main thread, so edits made to
        // it before then show up there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimelineSinistreFragment_.super.displayListView(listEtape);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimelineSinistreFragment_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimelineSinistreFragment_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void listSinistreSteps() {
        // Base step listing runs on a worker. A Throwable is handed to the default
        // uncaught-exception handler rather than lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TimelineSinistreFragment_.super.listSinistreSteps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // Token refresh takes no argument here and returns nothing to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TimelineSinistreFragment_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
