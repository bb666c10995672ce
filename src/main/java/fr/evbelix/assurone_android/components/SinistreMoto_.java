/*
 * Subclass of SinistreMoto that inflates the sinistre_moto layout into itself, fills the parent's
 * view fields and moves calls onto the right threads. Construction runs init_, which registers
 * this instance with its own OnViewChangedNotifier and sets restServiceUtil. onFinishInflate then
 * inflates the layout once and fires that notifier, which calls onViewChanged to look up each view
 * and attach click handlers. The four display methods hand the parent's version to the UI thread,
 * while getDommagesSinistre and refreshToken run the parent's version on a background thread, so
 * fetching and screen updates happen on separate threads.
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

public final class SinistreMoto_
    extends SinistreMoto
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only on the first call;
     * a second call, whoever makes it, does not add another copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this view: init_ registers this instance on it, and onFinishInflate fires
     * it once the child views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Constructor for building the view in code; the layout is not inflated until onFinishInflate
     * runs, which build() does right after.
     */
    public SinistreMoto_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructor for a view declared in XML; the framework calls onFinishInflate after inflation,
     * and that call inflates sinistre_moto and binds the fields.
     */
    public SinistreMoto_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view built in code gets no onFinishInflate from the framework, so build calls it itself;
     * the instance it returns has its layout inflated and every view field bound, though it is
     * typed as the parent class.
     */
    public static SinistreMoto build(Context context) {
        SinistreMoto_ instance = new SinistreMoto_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children to this view, so
            // notifyViewChanged on the next line can find them by id.
            inflate(getContext(), R.layout.sinistre_moto, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including calls where inflation is
        // skipped.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration on the next line goes to onViewChangedNotifier_ and not to
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The REST helper is set here, during construction and before any view exists, so it is
        // ready before onViewChanged runs.
        restServiceUtil = AssurOneRestUtil_.getInstance_(getContext());
        // Putting the previous notifier back leaves the shared current notifier as it was before
        // this constructor ran.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SinistreMoto build(Context context, AttributeSet attrs) {
        SinistreMoto_ instance = new SinistreMoto_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tgCad = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_cad));
        txtCad = ((TextView) hasViews.internalFindViewById(R.id.txt_cad));
        tgClar = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_clar));
        txtClar = ((TextView) hasViews.internalFindViewById(R.id.txt_clar));
        tgClav = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_clav));
        txtClav = ((TextView) hasViews.internalFindViewById(R.id.txt_clav));
        tgGui = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_gui));
        txtGui = ((TextView) hasViews.internalFindViewById(R.id.txt_gui));
        tgOpar = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_opar));
        txtOpar = ((TextView) hasViews.internalFindViewById(R.id.txt_opar));
        tgOpav = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_opav));
        txtOpav = ((TextView) hasViews.internalFindViewById(R.id.txt_opav));
        tgPnar = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_pnar));
        txtPnar = ((TextView) hasViews.internalFindViewById(R.id.txt_pnar));
        tgPnav = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_pnav));
        txtPnav = ((TextView) hasViews.internalFindViewById(R.id.txt_pnav));
        tgRed = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_red));
        txtRed = ((TextView) hasViews.internalFindViewById(R.id.txt_red));
        tgReg = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_reg));
        txtReg = ((TextView) hasViews.internalFindViewById(R.id.txt_reg));
        tgPb = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_pbr));
        txtPb = ((TextView) hasViews.internalFindViewById(R.id.txt_pbr));
        tgAutre = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_autres));
        txtAutre = ((TextView) hasViews.internalFindViewById(R.id.txt_autres));
        tgTous = ((ToggleButton) hasViews.internalFindViewById(R.id.bt_tous));
        txtTous = ((TextView) hasViews.internalFindViewById(R.id.txt_tous));
        motoLayout = hasViews.internalFindViewById(R.id.moto_layout);
        progressBarMoto = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarMoto));
        // All thirteen toggle buttons share one handler: getAddDamage receives the clicked view,
        // so it alone must tell the buttons apart. The text views get no listener.
        if (tgAutre != null) {
            tgAutre.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgCad != null) {
            tgCad.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgClar != null) {
            tgClar.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgClav != null) {
            tgClav.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgGui != null) {
            tgGui.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgOpar != null) {
            tgOpar.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgOpav != null) {
            tgOpav.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgPb != null) {
            tgPb.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgPnar != null) {
            tgPnar.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgPnav != null) {
            tgPnav.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgRed != null) {
            tgRed.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        if (tgReg != null) {
            tgReg.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
        // tgTous goes through getAddDamage like every other button, with no handling of its own
        // here.
        if (tgTous != null) {
            tgTous.setOnClickListener(new OnClickListener() {


                                    @Override
                                    public void onClick(View view) {
                                        getAddDamage(view);
                                    }

                                }
            );
        }
    }

    @Override
    public void setTextValue(final List<NatureSinistre> list) {
        UiThreadExecutor.runTask("", new Runnable() {


                       @Override
                       public void run() {
                           SinistreMoto_ .super.setTextValue(list);
                       }

                   }
        , 0L);
    }

    @Override
    public void displayError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


                       @Override
                       public void run() {
                           SinistreMoto_ .super.displayError(errorMessage);
                       }

                   }
        , 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


                       @Override
                       public void run() {
                           SinistreMoto_ .super.hideProgressBar();
                       }

                   }
        , 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


                       @Override
                       public void run() {
                           SinistreMoto_ .super.displayProgressBar();
                       }

                   }
        , 0L);
    }

    @Override
    public void getDommagesSinistre(final String refContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SinistreMoto_ .super.getDommagesSinistre(refContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void refreshToken(final String refContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SinistreMoto_ .super.refreshToken(refContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
