/*
 * Wraps the claims list screen. On creation it injects the REST helper, sets the claims layout and
 * binds the list, title, progress, pull-to-refresh, timeline frame and empty-state views. It also
 * hooks a close handler and a list item handler. callRestService and refreshToken run on a worker
 * thread, and getListData, the progress, error and empty-state methods are posted to the main
 * thread. Data fetched on the worker can therefore be handed over and shown there. Item clicks
 * pass only the row position to the base class.
 */
package fr.evbelix.assurone_android.activity.sinistre;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not SinistreActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class SinistreActivity_
    extends SinistreActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; onViewChanged is registered on it by init_ and runs each time content
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Current notifier is replaced while setup and the base onCreate run, then the earlier one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the claims layout here is what first fills the view fields below.
        setContentView(R.layout.activity_sinistre);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before the base onCreate so that method can already reach the REST helper.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify follows the superclass call, so the new hierarchy is in place before lookups
        // start.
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
        // Returns null for ids not in the current window content.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBarSinistres);
        // The list cast throws ClassCastException if the layout holds another view type under that
        // id.
        sinistresListView = ((ListView) hasViews.internalFindViewById(R.id.sinistresListView));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        timelineFrame = hasViews.internalFindViewById(R.id.timeline_frame);
        swipeRefreshViewSinistres = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshViewSinistres));
        layoutNoSinistre = hasViews.internalFindViewById(R.id.layout_no_sinistre);
        // The close view is kept in a local; only its click handler matters, so no field keeps it.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SinistreActivity_.this.close();
                }
            });
        }
        // Set only when the list exists. The handler forwards the position alone, dropping the row
        // view and row id.
        if (sinistresListView!= null) {
            ((AdapterView<?>) sinistresListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SinistreActivity_.this.sinistresListViewItemCliked(position);
                }
            });
        }
    }

    @Override
    public void getListData(final List<Sinistre> listSinistre) {
        // The same list object reaches the base method later on the main thread, so changes made
        // to it in between are seen there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SinistreActivity_.super.getListData(listSinistre);
            }
        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SinistreActivity_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SinistreActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SinistreActivity_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void showErrorNoSinistre() {
        // Empty-state display also goes through the main thread, so a worker can trigger it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SinistreActivity_.super.showErrorNoSinistre();
            }
        }, 0L);
    }

    @Override
    public void callRestService() {
        // The base REST call runs on a worker; a Throwable is passed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SinistreActivity_.super.callRestService();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // Token refresh follows the same worker path, with no result returned to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SinistreActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
