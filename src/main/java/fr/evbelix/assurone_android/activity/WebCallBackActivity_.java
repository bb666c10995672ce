/*
 * Runs a call-back request screen on top of WebCallBackActivity. The user picks a fixed, mobile or
 * other phone number through toggle buttons and their labels, then asks to be called. onCreate
 * registers the activity on its own notifier, obtains the REST helper and, after the parent's
 * onCreate, sets the layout. That call fires onViewChanged, which binds the fields and attaches a
 * click handler to each toggle, each label and the call button. Success and error messages are
 * shown on the main thread, while the request and token refresh run on a background executor.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not WebCallBackActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class WebCallBackActivity_
    extends WebCallBackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it the current static notifier long enough for init_
     * to register this activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier and keeping the old one lets the registration target this
        // activity without disturbing a notifier set elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so views are not yet bound while the parent's
        // onCreate runs.
        setContentView(R.layout.activity_webcallback);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // restServiceUtil is set here, before super.onCreate, from AssurOneRestUtil_.getInstance_
        // with this activity passed in.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each setContentView overload rebinds all view fields to the newly
        // installed content.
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
        // Each field is overwritten on every notification; an absent id gives null and a
        // mismatched view class throws ClassCastException.
        btBeCall = ((Button) hasViews.internalFindViewById(R.id.bt_call_now));
        // layoutFix and layoutPortable are assigned without casts and so are plain Views.
        layoutFix = hasViews.internalFindViewById(R.id.layout_fix);
        layoutPortable = hasViews.internalFindViewById(R.id.layout_portable);
        tgFix = ((ToggleButton) hasViews.internalFindViewById(R.id.tg_fix));
        tgFixText = ((TextView) hasViews.internalFindViewById(R.id.tg_fix_text));
        tgPortable = ((ToggleButton) hasViews.internalFindViewById(R.id.tg_portable));
        tgPortableText = ((TextView) hasViews.internalFindViewById(R.id.tg_portable_text));
        tgOtherNumber = ((ToggleButton) hasViews.internalFindViewById(R.id.tg_other_phone_number));
        editTextNewPhoneNumber = ((EditText) hasViews.internalFindViewById(R.id.edittext_new_number));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        // The label for the other-number toggle gets a handler but no field, so it stays a local.
        View view_tg_other_phone_number_text = hasViews.internalFindViewById(R.id.tg_other_phone_number_text);
        // Tapping the label or the toggle calls the same choiceFixPhoneNumber; a ToggleButton has
        // already flipped its checked state when its listener runs, but tapping the label flips
        // nothing.
        if (tgFixText!= null) {
            tgFixText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.choiceFixPhoneNumber();
                }
            });
        }
        if (tgFix!= null) {
            tgFix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.choiceFixPhoneNumber();
                }
            });
        }
        // The mobile choice follows the same pattern, with the text label and the toggle both
        // calling choicePortablePhoneNumber.
        if (tgPortableText!= null) {
            tgPortableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.choicePortablePhoneNumber();
                }
            });
        }
        if (tgPortable!= null) {
            tgPortable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.choicePortablePhoneNumber();
                }
            });
        }
        // The other-number label and toggle both call choiceOtherPhoneNumber, with the same
        // difference in checked state as above.
        if (view_tg_other_phone_number_text!= null) {
            view_tg_other_phone_number_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.choiceOtherPhoneNumber();
                }
            });
        }
        if (tgOtherNumber!= null) {
            tgOtherNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.choiceOtherPhoneNumber();
                }
            });
        }
        // The call button only triggers sendRecall on the main thread; the network request itself
        // goes through sendRecallWS.
        if (btBeCall!= null) {
            btBeCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebCallBackActivity_.this.sendRecall();
                }
            });
        }
    }

    @Override
    public void displayError(final String msg) {
        // The message is captured and shown by the parent's displayError later on the main thread,
        // whichever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebCallBackActivity_.super.displayError(msg);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final String msg) {
        // Like displayError, this returns immediately and posts the parent's displaySuccess to the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebCallBackActivity_.super.displaySuccess(msg);
            }
        }, 0L);
    }

    @Override
    public void sendRecallWS(final String phoneNumber) {
        // The phone number is captured and the parent's request runs on a background thread, so
        // this call returns before any answer arrives.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebCallBackActivity_.super.sendRecallWS(phoneNumber);
                } catch (Throwable e) {
                    // Any Throwable from the request is passed with the worker thread to the
                    // default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final String phoneNumber) {
        // The same phone number is handed unchanged to the parent's refreshToken, which runs off
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebCallBackActivity_.super.refreshToken(phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
