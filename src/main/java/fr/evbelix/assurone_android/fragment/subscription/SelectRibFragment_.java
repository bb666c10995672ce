/*
 * Subclass that makes SelectRibFragment's annotations work. It inflates the layout and binds the
 * views and click listeners after onViewCreated. It sends the UI methods to the main thread and
 * the network methods to a background executor. onCreate installs this instance's notifier so that
 * init_ registers the fragment as its view listener. onViewCreated then fires onViewChanged, which
 * looks up each view in contentView_. onDestroyView clears every view reference, so late
 * background callbacks hit the parent's null checks instead of stale views.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectRibFragment_ extends SelectRibFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; listeners added while it is installed in onCreate are told when the
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped before init_ so that registration lands on this
        // instance's notifier, then restored after super.onCreate so other components keep their
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which makes the view lookups
        // in onViewChanged yield null.
        return (contentView_ == null)
                ? null
                : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        contentView_ = super.onCreateView(
                inflater,
                container,
                savedInstanceState
        );
        if (contentView_ == null) {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_subsc_list_rib, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared after super so a background result that arrives later finds null views and skips
        // the UI work.
        super.onDestroyView();
        contentView_ = null;
        btRibValidate = null;
        btAddValidate = null;
        listViewRib = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, when contentView_ is already set, so the lookups in onViewChanged can
        // find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById above, which searches contentView_.
        btRibValidate = (Button) hasViews.internalFindViewById(R.id.bt_rib_validate);
        btAddValidate = (Button) hasViews.internalFindViewById(R.id.bt_add_rib);
        listViewRib = (ListView) hasViews.internalFindViewById(R.id.listview_rib);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBarListRib);
        // Each listener is attached only if the layout has that id; a missing id leaves that
        // button inert.
        if (btRibValidate != null) {
            btRibValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRibFragment_.this.validateSelectedRib();
                }
            });
        }
        if (btAddValidate != null) {
            btAddValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRibFragment_.this.addRib();
                }
            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SelectRibFragment> {

        @Override
        public SelectRibFragment build() {
            // Builds the subclass so that the annotations are active, and hands it the arguments
            // collected by the builder.
            SelectRibFragment_ fragment_ = new SelectRibFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void fillListCoordBancaire(final List<CoordonneesBancaires> listCoord) {
        // Queues the parent body on the main thread with no delay, so background code can call it
        // safely. The same pattern holds for the other UI methods below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelectRibFragment_.super.fillListCoordBancaire(listCoord);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelectRibFragment_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelectRibFragment_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelectRibFragment_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void readListCoordBancaires() {
        // The parent body runs on the background executor. Any Throwable is passed to the default
        // uncaught handler so it is not silently lost on the pool thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectRibFragment_.super.readListCoordBancaires();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // The parent calls readListCoordBancaires, which resolves to this class's version, so each
        // retry after a refresh runs as a new background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectRibFragment_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
