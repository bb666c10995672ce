/*
 * Wraps the change-password screen. On creation it injects the REST helper, sets the
 * change-password layout and lets onViewChanged copy the looked-up views into the inherited
 * fields. A click on the submit button then starts callApiChangePwd on a worker thread. The
 * dialog, progress, error and success methods are posted back to the main thread, so code running
 * on that worker can call them. State lives only in the inherited fields, and the view fields stay
 * unset until a setContentView call has fired the notifier.
 */
package fr.evbelix.assurone_android.activity.connexion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not ChangePasswordActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class ChangePasswordActivity_
    extends ChangePasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. init_ registers the activity on it, and every
     * setContentView overload fires it so onViewChanged binds the view fields again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ and the base onCreate run, so
        // registrations made then go to this activity. The previous notifier is put back right
        // after, so later components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so restServiceUtil is already set when that method runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate returns. Unless that method sets a
        // content view itself, the view fields are still null while it runs.
        setContentView(R.layout.activity_change_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so findViewById can resolve the ids in
        // onViewChanged.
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
        // Searches the activity window; gives null for an id absent from the current layout.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup that finds nothing leaves its field null. A cast throws ClassCastException if
        // the layout puts another widget type under that id.
        textsaisir = ((TextView) hasViews.internalFindViewById(R.id.forget_pwd_text));
        actualPwd = ((EditText) hasViews.internalFindViewById(R.id.actual_pwd));
        newPwd1 = ((EditText) hasViews.internalFindViewById(R.id.new_pwd1));
        newPwd2 = ((EditText) hasViews.internalFindViewById(R.id.new_pwd2));
        buttonNewPwd = ((Button) hasViews.internalFindViewById(R.id.button_new_pwd));
        progressBar = hasViews.internalFindViewById(R.id.progressBarChangedPwd);
        layoutOldPwd = hasViews.internalFindViewById(R.id.layout_old_password);
        // The click handler is attached only when the layout holds the button.
        if (buttonNewPwd!= null) {
            buttonNewPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.callApiChangePwd();
                }
            });
        }
    }

    @Override
    public void dialogNotifications(final Context context) {
        // The dialog call is queued on the main thread with no delay, and the caller returns
        // without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity_.super.dialogNotifications(context);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void resumeProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity_.super.resumeProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final int msg) {
        // The message resource int is forwarded unchanged to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity_.super.displaySuccess(msg);
            }
        }, 0L);
    }

    @Override
    public void callApiChangePwd() {
        // Runs the base request off the main thread. Any Throwable it raises is handed to the
        // process default uncaught-exception handler instead of being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChangePasswordActivity_.super.callApiChangePwd();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final String type) {
        // The type string is captured and passed unchanged to the base refreshToken on a worker,
        // with the same error handling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChangePasswordActivity_.super.refreshToken(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void callApiPhoneParams() {
        // Same worker hand-off as callApiChangePwd; the caller gets no result back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChangePasswordActivity_.super.callApiPhoneParams();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
