/*
 * Wraps the login screen. On creation it injects the REST helper, sets the login layout and binds
 * thirteen view fields. It attaches click handlers to the cancel button, the forgotten-password
 * text and the connect button. Authentication, password recovery, push-id sending and token
 * refresh run on a worker thread. The recovery-success, error, progress and offline-banner methods
 * are posted to the main thread, so the base class can call either side from the other. View
 * fields shared with the base class are bound only once setContentView has fired the notifier.
 */
package fr.evbelix.assurone_android.activity.connexion;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not LoginActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity, which init_ registers on as a listener; the setContentView
     * overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped in for the span of init_ and the base onCreate, then
        // restored, so only registrations made during that span land on this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Called first so that restServiceUtil is ready before any code in the base onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Only once this call returns are the view fields below filled, unless the base onCreate
        // has set a layout already.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The REST helper comes from its getInstance_ factory, given this activity as context.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content-setting overload notifies afterwards, so replacing the layout later binds
        // the fields to the new views.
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
        // Window lookup; null before a layout is set or for an id not in it.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts throw ClassCastException if a layout puts a different widget type under one of
        // these ids; a missing id just leaves the field null.
        buttonConnexion = ((Button) hasViews.internalFindViewById(R.id.buttonConnexion));
        buttonCancel = ((Button) hasViews.internalFindViewById(R.id.buttonCancel));
        forgetPwd = ((TextView) hasViews.internalFindViewById(R.id.forgetPassword));
        layoutWrongId = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_wrong_id));
        idField = ((EditText) hasViews.internalFindViewById(R.id.idField));
        passField = ((EditText) hasViews.internalFindViewById(R.id.passField));
        textInfoErreur = ((TextView) hasViews.internalFindViewById(R.id.text_info_erreur_layout_top_login));
        textsaisir = ((TextView) hasViews.internalFindViewById(R.id.login_info_title));
        // progressBar and appBarLayout use the generic lookup without a cast, so their type comes
        // from the base field declarations.
        progressBar = hasViews.internalFindViewById(R.id.progressBarLogin);
        switchConnected = ((Switch) hasViews.internalFindViewById(R.id.switch_connected));
        textOffline = ((TextView) hasViews.internalFindViewById(R.id.text_mode_deconnecte_login));
        appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
        appVersion = ((TextView) hasViews.internalFindViewById(R.id.app_version));
        // Every listener sits behind a null check, so a layout lacking one of these views silently
        // loses that action.
        if (buttonCancel!= null) {
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.buttonCancel();
                }
            });
        }
        if (forgetPwd!= null) {
            forgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clickOnForget();
                }
            });
        }
        if (buttonConnexion!= null) {
            buttonConnexion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onButtonConnexionClicked();
                }
            });
        }
    }

    @Override
    public void recoverPasswordOk() {
        // Posted to the main thread so it can be called from the password-recovery worker.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.recoverPasswordOk();
            }
        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void resumeProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.resumeProgressBar();
            }
        }, 0L);
    }

    /**
     * The banner change also goes through the main thread, because view updates from a worker are
     * not allowed.
     */
    @Override
    public void hideOfflineBanniere() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.hideOfflineBanniere();
            }
        }, 0L);
    }

    @Override
    public void recoverPassword() {
        // Base recoverPassword runs on a worker; a Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.recoverPassword();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void authenticate(final String androidId, final String identifiant, final String mdp) {
        // The three strings are captured as finals and passed unchanged to the base authenticate
        // on the worker. The call returns at once with no result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.authenticate(androidId, identifiant, mdp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendPushId() {
        // Push-id sending follows the same worker path and error handling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.sendPushId();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken() {
        // This refreshToken takes no argument, unlike the variant on the change-password screen.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.refreshToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
