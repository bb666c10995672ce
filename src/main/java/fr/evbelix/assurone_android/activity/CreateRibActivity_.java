/*
 * Wraps CreateRibActivity for the bank-details form. onCreate registers the activity with its own
 * notifier and fetches the REST helper, then runs the parent's onCreate. It restores the previous
 * notifier and sets the form layout. Setting the layout triggers onViewChanged, which binds the
 * BIC, IBAN, holder and bank-name inputs, the validate button, the progress bar and the
 * gallery/photo frame, and hooks the validate and cancel clicks. The IBAN/BIC check and token
 * refresh run on background threads, while the form update, messages and progress bar are posted
 * to the main thread.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not CreateRibActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class CreateRibActivity_
    extends CreateRibActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the activity's registration in init_ and notifies it on each setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, listeners registered by init_ and the parent's onCreate
        // go to it. It is swapped back out right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_create_rib);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the parent can use restServiceUtil there. Views, however,
        // are bound only once the layout is set.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Attaching the layout before notifying is what lets onViewChanged find the form fields.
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
        // Returns null for an id absent from the layout. Each field assignment below casts the
        // result to its own view type.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textBic = ((EditText) hasViews.internalFindViewById(R.id.rib_write_bic));
        textIban = ((EditText) hasViews.internalFindViewById(R.id.rib_write_iban));
        btValidate = ((Button) hasViews.internalFindViewById(R.id.bt_create_rib_validate));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_create_rib));
        bankAccountName = ((EditText) hasViews.internalFindViewById(R.id.rib_bank_account_name));
        bankName = ((EditText) hasViews.internalFindViewById(R.id.rib_bank_name));
        frameChoiceGalleryPhoto = ((FrameLayout) hasViews.internalFindViewById(R.id.frame_choice_gallery_photo));
        View view_textview_create_rib_cancel = hasViews.internalFindViewById(R.id.textview_create_rib_cancel);
        // btValidate is kept as a field and also gets its listener. The cancel text, by contrast,
        // is held only in a local.
        if (btValidate!= null) {
            btValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The outer-class qualifier reaches the activity from inside the anonymous
                    // listener.
                    CreateRibActivity_.this.btValidateNewRib();
                }
            });
        }
        // With no cancel view in the layout, no cancel handler is attached.
        if (view_textview_create_rib_cancel!= null) {
            view_textview_create_rib_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateRibActivity_.this.cancelRib();
                }
            });
        }
    }

    @Override
    public void updateInfoRib(final String titulaire, final String etablissement, final String bic, final String iban) {
        // The four strings are captured by the Runnable and applied on the main thread after this
        // method has already returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The super call runs the parent's body. Calling this.updateInfoRib would post the
                // same task again indefinitely.
                CreateRibActivity_.super.updateInfoRib(titulaire, etablissement, bic, iban);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateRibActivity_.super.displaySuccess(msg);
            }
        }, 0L);
    }

    /**
     * Takes a String message, while displaySuccess takes an int. Both are queued on the main
     * thread the same way.
     */
    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateRibActivity_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateRibActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateRibActivity_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void verifyIbanBic() {
        // Runs verifyIbanBic on a background executor thread. The caller returns before the check
        // has run and receives no result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CreateRibActivity_.super.verifyIbanBic();
                } catch (Throwable e) {
                    // Errors from the check are passed to the default uncaught-exception handler
                    // rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // refreshToken is moved off the main thread in the same way, with failures routed to the
        // default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CreateRibActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
