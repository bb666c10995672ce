/*
 * Binds a photo capture screen to CameraActivity through the AndroidAnnotations runtime. The
 * screen has a preview frame, a thumbnail list, a mask image, help and close buttons, and a send
 * button with its progress bar. onCreate registers the activity on its own notifier, obtains the
 * REST helper and, after the parent's onCreate, sets the layout. That call fires onViewChanged to
 * bind the fields and attach the click handlers. Message and progress methods are reposted to the
 * main thread, while sending pictures and refreshing the token run on a background executor.
 */
package fr.evbelix.assurone_android.activity.camera;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * Start this final subclass, not CameraActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class CameraActivity_
    extends CameraActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; only a listener registered while it is current, as done in onCreate,
     * receives its notifications.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is returned so it can be restored once this activity's init_ and
        // the parent's onCreate are done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are assigned only through this call's notification, after the parent's
        // onCreate has run.
        setContentView(R.layout.activity_camera);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the parent's onCreate can already use restServiceUtil.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent installs the content, so onViewChanged looks up
        // views in the latest layout.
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
        // preview is a FrameLayout container, recyclerView comes from the support library, and any
        // absent id leaves its field null.
        preview = ((FrameLayout) hasViews.internalFindViewById(R.id.camera_preview));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_camera));
        progressBarSendPhoto = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_send_photo));
        // buttonSendPhoto is both kept as a field and given the handler below that calls
        // btSendPhotos.
        buttonSendPhoto = ((Button) hasViews.internalFindViewById(R.id.send_photo));
        imageMasque = ((ImageView) hasViews.internalFindViewById(R.id.image_masque_camera));
        buttonCamera = ((Button) hasViews.internalFindViewById(R.id.button_camera));
        textMillieu = ((TextView) hasViews.internalFindViewById(R.id.text_centre_camera));
        // The help and close buttons only need handlers, so they are held in locals and never
        // stored.
        View view_button_aide_camera = hasViews.internalFindViewById(R.id.button_aide_camera);
        View view_button_close = hasViews.internalFindViewById(R.id.button_close);
        // Help calls goToHelp and close calls closeCamera, and each listener is attached only when
        // its view exists.
        if (view_button_aide_camera!= null) {
            view_button_aide_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraActivity_.this.goToHelp();
                }
            });
        }
        if (view_button_close!= null) {
            view_button_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraActivity_.this.closeCamera();
                }
            });
        }
        if (buttonSendPhoto!= null) {
            buttonSendPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraActivity_.this.btSendPhotos();
                }
            });
        }
    }

    @Override
    public void displayError(final String message) {
        // The call returns at once and the parent's displayError runs later on the main thread
        // with the captured message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraActivity_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final int message) {
        // The int is passed unchanged to the parent's displaySuccess on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraActivity_.super.displaySuccess(message);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        // Progress bar changes are queued on the main thread in call order, so a show followed by
        // a hide from a worker keeps that order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraActivity_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void sendPictures() {
        // The parent's sendPictures runs on a background thread and this call returns immediately,
        // so a caller cannot wait on the upload here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CameraActivity_.super.sendPictures();
                } catch (Throwable e) {
                    // Any Throwable from the upload goes, with the worker thread, to the default
                    // uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // refreshToken runs off the main thread too, and it returns before the refresh completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CameraActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
