/*
 * Subclass of SubscribePhotosFragment that binds its views, attaches the validate button's click
 * handler, and sends each overridden call either to the main thread or to a background pool. In
 * onCreate, init_ registers the fragment with its own OnViewChangedNotifier. onCreateView supplies
 * the layout, and onViewCreated fires the notifier so that onViewChanged looks up the views
 * through internalFindViewById. onDestroyView drops those references until the next view is
 * created. The UI-state methods post the superclass call to UiThreadExecutor, and getDocuments,
 * refreshToken and sendPieceGallery run their superclass call through BackgroundExecutor.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import fr.evbelix.assurone_android.R;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribePhotosFragment_ extends SubscribePhotosFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current static notifier so that
        // registerOnViewChangedListener in init_ attaches this fragment to it. The prior notifier
        // is put back after super.onCreate, which leaves other components' notifiers unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup made then yields
        // a null field.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes priority, and the layout is inflated only when the superclass
        // returns null. Passing false for attach leaves attaching the view to the fragment
        // manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_photos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These fields are bound again on the next onViewCreated, so clearing them here keeps the
        // destroyed view hierarchy from staying referenced.
        contentView_ = null;
        listPhotoVehicule = null;
        btValidate = null;
        progressBarList = null;
        progressBarBt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the bound fields are still null or stale while the
        // superclass method executes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the current view, and the field is then left
        // null.
        listPhotoVehicule = ((ListView) hasViews.internalFindViewById(R.id.liste_photo_devis));
        btValidate = ((Button) hasViews.internalFindViewById(R.id.bt_validate_vehicule));
        progressBarList = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_devis_list_photo));
        progressBarBt = hasViews.internalFindViewById(R.id.layout_progress_photo);
        // The click handler is attached only when the button exists, and a click calls
        // validatePictures on the main thread.
        if (btValidate != null) {
            btValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validatePictures();
                }
            });
        }
    }

    @Override
    public void createAdapterPhotos(final String type) {
        // Hands the superclass call to UiThreadExecutor with an empty id and no delay, so
        // background tasks can call this method. The other UI-state overrides below use the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.createAdapterPhotos(type);
            }
        }, 0L);
    }

    @Override
    public void checkListForButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.checkListForButton();
            }
        }, 0L);
    }

    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.displaySuccess(messageId);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void hideProgressBarBt() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.hideProgressBarBt();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBarBt() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePhotosFragment_.super.displayProgressBarBt();
            }
        }, 0L);
    }

    @Override
    public void getDocuments() {
        // The task has an empty id, no delay and an empty serial, so it runs on the shared
        // background pool without being queued behind other tasks. The caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribePhotosFragment_.super.getDocuments();
                } catch (Throwable e) {
                    // Any Throwable from the superclass body goes to the thread's default uncaught
                    // exception handler and is not swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final String refContrat, final String typeDocument, final ArrayList<Uri> listePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribePhotosFragment_.super.refreshToken(refContrat, typeDocument, listePath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendPieceGallery(final ArrayList<Uri> listePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribePhotosFragment_.super.sendPieceGallery(listePath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments through FragmentBuilder, and build() returns this subclass so that its
     * bindings and thread dispatch apply.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, fr.evbelix.assurone_android.fragment.subscription.SubscribePhotosFragment> {


        @Override
        public SubscribePhotosFragment build() {
            SubscribePhotosFragment_ fragment_ = new SubscribePhotosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
