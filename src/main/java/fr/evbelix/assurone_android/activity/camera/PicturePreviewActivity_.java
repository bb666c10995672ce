/*
 * Shows a single picture full-screen with delete and close actions, binding
 * PicturePreviewActivity's view field and handlers through the AndroidAnnotations runtime.
 * onCreate makes this instance's notifier current, registers the activity, runs the parent's
 * onCreate, restores the previous notifier and sets the layout. That call triggers onViewChanged
 * to bind the image view and the two buttons, and displayImage is reposted to the main thread.
 */
package fr.evbelix.assurone_android.activity.camera;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not PicturePreviewActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class PicturePreviewActivity_
    extends PicturePreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier reaches the activity only because init_ registers it while onCreate has made
     * it the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept and put back after the parent's onCreate, so the static
        // slot is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // picturePreview is assigned only by the notification from this call, so it is still null
        // during the parent's onCreate.
        setContentView(R.layout.activity_photo_preview);
    }

    /**
     * Unlike the other activities, no REST helper is set here; init_ only registers the view
     * listener.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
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
        // A missing id leaves picturePreview null, and a view that is not an ImageView throws
        // ClassCastException here.
        picturePreview = ((ImageView) hasViews.internalFindViewById(R.id.picture_preview));
        View view_delete_pic = hasViews.internalFindViewById(R.id.delete_pic);
        View view_close_pic = hasViews.internalFindViewById(R.id.close_pic);
        // The delete and close buttons are kept in locals; they call deletePicture and
        // closePreview, and a listener is attached only if its view exists.
        if (view_delete_pic!= null) {
            view_delete_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicturePreviewActivity_.this.deletePicture();
                }
            });
        }
        if (view_close_pic!= null) {
            view_close_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicturePreviewActivity_.this.closePreview();
                }
            });
        }
    }

    @Override
    public void displayImage() {
        // The call returns immediately and the parent's displayImage runs later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PicturePreviewActivity_.super.displayImage();
            }
        }, 0L);
    }

}
