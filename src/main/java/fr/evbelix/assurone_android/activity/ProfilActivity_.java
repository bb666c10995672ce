/*
 * Drives a user profile screen that shows account fields, two alert switches and a bank-detail
 * list, using the AndroidAnnotations runtime on top of ProfilActivity. onCreate makes this
 * instance's notifier current, registers the activity on it, obtains the REST helper, runs the
 * parent's onCreate, restores the earlier notifier and only then sets the layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged to look up the views and
 * attach click handlers. The display methods are reposted to the main thread. The read, update and
 * token methods run the parent's body on a background executor and return at once.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.ParametresAlertes;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not ProfilActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class ProfilActivity_
    extends ProfilActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is the current static one, as arranged in
     * onCreate, get the callback fired by this activity's setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it displaced,
        // so the registration inside init_ lands on this activity's notifier and not another's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so restServiceUtil is already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back leaves the static slot as it was before this activity
        // was created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the view fields are still unassigned during
        // the parent's onCreate unless it sets content itself; this call leads to onViewChanged.
        setContentView(R.layout.activity_profil);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helper is obtained from AssurOneRestUtil_.getInstance_ with this activity passed in.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the parent has installed the content lets onViewChanged find the
        // new views; each overload does this, so views are bound again on every later call too.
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
        // findViewById returns null when the id is not in the current content, and onViewChanged
        // relies on that to skip attaching a listener.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup overwrites the field, so a missing id leaves it null and a view of another
        // class throws ClassCastException at this cast.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        name = ((TextView) hasViews.internalFindViewById(R.id.profil_name));
        idUser = ((TextView) hasViews.internalFindViewById(R.id.profil_id));
        mail = ((TextView) hasViews.internalFindViewById(R.id.profil_mail));
        phone = ((TextView) hasViews.internalFindViewById(R.id.profil_phone));
        password = ((TextView) hasViews.internalFindViewById(R.id.profil_password));
        adress = ((TextView) hasViews.internalFindViewById(R.id.profil_address));
        switchSms = ((Switch) hasViews.internalFindViewById(R.id.switch_alert_sms));
        switchMail = ((Switch) hasViews.internalFindViewById(R.id.switch_alert_mail));
        listRibBic = ((ListView) hasViews.internalFindViewById(R.id.list_bic));
        progressBarRib = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarRib));
        // The password button needs a click handler but no field, so it is held only in this
        // local.
        View view_button_modif_password = hasViews.internalFindViewById(R.id.button_modif_password);
        // Both switches call the same switchClick with no argument, so it gets no hint of which
        // one was tapped; a Switch has already flipped its checked state by the time its click
        // listener runs.
        if (switchMail!= null) {
            switchMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilActivity_.this.switchClick();
                }
            });
        }
        if (switchSms!= null) {
            switchSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilActivity_.this.switchClick();
                }
            });
        }
        if (view_button_modif_password!= null) {
            view_button_modif_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilActivity_.this.changedPassword();
                }
            });
        }
    }

    @Override
    public void initSwitch(final ParametresAlertes params) {
        // The call returns at once and the parent's initSwitch runs later on the main thread;
        // params is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilActivity_.super.initSwitch(params);
            }
        }, 0L);
    }

    @Override
    public void fillListCoordBancaire(final List<String> listCoord) {
        // The list reference is captured, and the parent method receives it on the main thread
        // after this call has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilActivity_.super.fillListCoordBancaire(listCoord);
            }
        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        // Callers on any thread can use this, because the message reaches the parent's
        // displayError only on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilActivity_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        // Hiding and showing the progress bar are both queued on the main thread, so calls from
        // background work take effect in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilActivity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilActivity_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void readParametresAlertes() {
        // The parent's body runs on a background thread, and this call returns before it finishes,
        // so the caller sees neither a result nor an exception from it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilActivity_.super.readParametresAlertes();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is passed with the worker thread to the
                    // default uncaught exception handler rather than ending inside the executor
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateParametresAlertes() {
        // Like readParametresAlertes, this returns immediately while the parent's update runs off
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilActivity_.super.updateParametresAlertes();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void readListCoordBancaires() {
        // The parent's read runs on a worker thread; to reach the list view it has to go through
        // the main-thread methods above, such as fillListCoordBancaire.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilActivity_.super.readListCoordBancaires();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final String type) {
        // The type argument is final so the task can capture it, and it is passed unchanged to the
        // parent's refreshToken.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilActivity_.super.refreshToken(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
