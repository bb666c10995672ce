/*
 * Binds the photo views of the parent fragment, wires its camera and gallery buttons, and moves
 * some of its methods onto other threads. Lifecycle binding follows the same pattern as the other
 * fragment: the listener is registered in onCreate, views are bound when onViewCreated fires the
 * fragment's own notifier, and fields are cleared in onDestroyView. displayError and
 * displaySuccess post the parent implementation to the UI thread. sendPieceGallery and
 * refreshToken run the parent implementation on the background executor. Each of these four calls
 * returns before the parent method has run.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create this final subclass, not SubscribePictureRibFragment itself, for the view fields and
 * listeners to be bound. A plain SubscribePictureRibFragment keeps them null.
 */
public final class SubscribePictureRibFragment_
    extends SubscribePictureRibFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this fragment, so notifyViewChanged binds only this instance's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier just long enough for init_ to register on it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view is held, that is before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item_doc_devis_layout layout is inflated only when the parent returns no view. It is
        // not attached to the container, because the fragment manager does that.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.item_doc_devis_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and both bound fields, so no destroyed view is held and later lookups
        // return null.
        contentView_ = null;
        textPhoto = null;
        layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the content view is stored, so every lookup there searches
        // this fragment's layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textPhoto = ((TextView) hasViews.internalFindViewById(R.id.text_photo_devis));
        // Kept as a plain View with no cast, so any view type with the id item_doc_devis_layout
        // fits.
        layout = hasViews.internalFindViewById(R.id.item_doc_devis_layout);
        // Both buttons are only looked up to attach listeners. They are not stored, so they need
        // no clearing in onDestroyView.
        View view_btn_photo_devis = hasViews.internalFindViewById(R.id.btn_photo_devis);
        View view_btn_photo_gallery = hasViews.internalFindViewById(R.id.btn_photo_gallery);
        // Each listener is attached only if the button exists in the layout, so a layout without
        // one of the ids causes no error.
        if (view_btn_photo_devis!= null) {
            view_btn_photo_devis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscribePictureRibFragment_.this.takePhoto();
                }
            });
        }
        if (view_btn_photo_gallery!= null) {
            view_btn_photo_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscribePictureRibFragment_.this.takePhotoInGallery();
                }
            });
        }
    }

    @Override
    public void displayError(final String msg) {
        // Posts the parent's displayError to the UI thread with no delay, so background code such
        // as sendPieceGallery can call it. The message is shown after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePictureRibFragment_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final int msg) {
        // Same UI-thread posting as displayError. The parent receives the int message unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribePictureRibFragment_.super.displaySuccess(msg);
            }
        }, 0L);
    }

    @Override
    public void sendPieceGallery(final ArrayList<Uri> listePath) {
        // Runs the parent's sendPieceGallery on the background executor and returns at once.
        // Callers must not assume the upload has finished when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribePictureRibFragment_.super.sendPieceGallery(listePath);
                } catch (Throwable e) {
                    // Any throwable, errors included, goes to the default uncaught-exception
                    // handler of the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final ArrayList<Uri> listePath, final SubscribeChoicePaymentFragment fragment) {
        // Runs the parent's refreshToken off the UI thread with the same list and fragment, and
        // forwards failures as in sendPieceGallery.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribePictureRibFragment_.super.refreshToken(listePath, fragment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
