/*
 * Wraps SinistreAuto so that its views, click handlers, REST helper and threading are set up
 * without the parent doing it itself. Each constructor calls init_, which registers this object
 * with its own change notifier and injects restServiceUtil. onFinishInflate then inflates
 * R.layout.sinistre_auto once and fires that notifier, so onViewChanged binds the view fields and
 * sends toggle clicks to getAddDamage. The overridden UI methods are posted to the main thread
 * through UiThreadExecutor, and the two network methods run on BackgroundExecutor. The parent's
 * own calls to these methods are virtual, so they land here and change thread.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.NatureSinistre;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SinistreAuto_ extends SinistreAuto
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation: onFinishInflate can run twice, once from build and once from the
     * framework, but the layout must be added and bound only once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so that only this view's views trigger this listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SinistreAuto_(Context context) {
        super(context);
        init_();
    }

    public SinistreAuto_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate, so build calls it by hand to
     * inflate and bind before returning.
     */
    public static SinistreAuto build(Context context) {
        SinistreAuto_ instance = new SinistreAuto_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as root, so the layout's children become direct children and
            // findViewById on this view can reach them.
            inflate(getContext(), R.layout.sinistre_auto, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's hook runs on every call, after binding on the first one, so it can already
        // use the view fields.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through this view's own findViewById.
        return findViewById(id);
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below goes to it, then puts the
        // previous one back so any outer view being set up at the same time keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before any inflation or load, so restServiceUtil is set by the time
        // getDommagesSinistre can run.
        restServiceUtil = AssurOneRestUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same as the one-argument build, but passes XML attributes through to the constructor.
     */
    public static SinistreAuto build(Context context, AttributeSet attrs) {
        SinistreAuto_ instance = new SinistreAuto_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the inflated layout, so each field may stay
        // null; that is why each listener below is attached only after a null check.
        tgAvant = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_avant));
        txtAvant = ((TextView) hasViews.internalFindViewById(R.id.txt_avant));
        tgPb = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_pb));
        txtPb = ((TextView) hasViews.internalFindViewById(R.id.txt_pb));
        tgAlgauche = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_algauche));
        txtAlgauche = ((TextView) hasViews.internalFindViewById(R.id.txt_algauche));
        tgAldroite = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_aldroite));
        txtAldroite = ((TextView) hasViews.internalFindViewById(R.id.txt_aldroite));
        tgClgauche = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_clgauche));
        txtClgauche = ((TextView) hasViews.internalFindViewById(R.id.txt_clgauche));
        tgToit = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_toit));
        txtToit = ((TextView) hasViews.internalFindViewById(R.id.txt_toit));
        tgCldroit = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_cldroit));
        txtCldroit = ((TextView) hasViews.internalFindViewById(R.id.txt_cldroit));
        tgArlgauche = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_arlgauche));
        txtArlgauche = ((TextView) hasViews.internalFindViewById(R.id.txt_arlgauche));
        tgArldroit = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_arldroit));
        txtArldroit = ((TextView) hasViews.internalFindViewById(R.id.txt_arldroit));
        tgArriere = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_arriere));
        txtArriere = ((TextView) hasViews.internalFindViewById(R.id.txt_arriere));
        tgLunarr = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_lunarr));
        txtLunarr = ((TextView) hasViews.internalFindViewById(R.id.txt_lunarr));
        tgAutre = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_autres));
        txtAutre = ((TextView) hasViews.internalFindViewById(R.id.txt_autres));
        tgTous = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_tous));
        txtTous = ((TextView) hasViews.internalFindViewById(R.id.txt_tous));
        // Stored as a plain View, because only its visibility is switched during loading.
        autoLayout = hasViews.internalFindViewById(R.id.auto_layout);
        progressBarAuto = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarAuto));
        if (tgAldroite != null) {
            // All thirteen toggles, tgTous included, share the same handler and pass the clicked
            // view to getAddDamage, which works out the damage from that view.
            tgAldroite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgAlgauche != null) {
            tgAlgauche.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgArldroit != null) {
            tgArldroit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgArlgauche != null) {
            tgArlgauche.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgArriere != null) {
            tgArriere.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgAutre != null) {
            tgAutre.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgAvant != null) {
            tgAvant.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgCldroit != null) {
            tgCldroit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgClgauche != null) {
            tgClgauche.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgLunarr != null) {
            tgLunarr.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgPb != null) {
            tgPb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgToit != null) {
            tgToit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
        if (tgTous != null) {
            tgTous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SinistreAuto_.this.getAddDamage(view);
                }

            }
            );
        }
    }

    @Override
    public void setTextValue(final List<NatureSinistre> list) {
        // Posted with an empty id and no delay. The same list reference is captured, so changes
        // the caller makes before the task runs will be seen by the parent method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SinistreAuto_.super.setTextValue(list);
            }

        }, 0L);
    }

    @Override
    public void displayError(final String message) {
        // Displays the message on the main thread, so a background load can report errors through
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SinistreAuto_.super.displayError(message);
            }

        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        // When the parent's background load calls hideProgressBar, dynamic dispatch reaches this
        // override, which moves the view change onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SinistreAuto_.super.hideProgressBar();
            }

        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        // Same posting as hideProgressBar, so the spinner can be shown from the background load.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SinistreAuto_.super.displayProgressBar();
            }

        }, 0L);
    }

    @Override
    public void getDommagesSinistre(final String refContrat) {
        // Runs the parent's load on a background thread with an empty id and serial and no delay,
        // so the network call stays off the main thread. Any Throwable the parent lets escape goes
        // to the default uncaught-exception handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SinistreAuto_.super.getDommagesSinistre(refContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshToken(final String refContrat) {
        // The parent's load can call refreshToken from its background task; dispatch reaches this
        // override, which queues a further background task rather than running in the same one.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SinistreAuto_.super.refreshToken(refContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
