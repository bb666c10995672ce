/*
 * Wraps MenuContextuel with view binding and thread dispatch. Each constructor runs init_, which
 * attaches the rest helper and registers this object on its own notifier. onFinishInflate then
 * inflates R.layout.menu_contextuel into this view and fires that notifier, so onViewChanged looks
 * up the buttons and attaches click listeners before the superclass's onFinishInflate runs. The UI
 * methods are re-posted to the main thread through UiThreadExecutor. The download and request
 * methods run on BackgroundExecutor, and any Throwable they raise goes to the default
 * uncaught-exception handler.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuContextuel_ extends MenuContextuel
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice. build() calls onFinishInflate itself, and the
     * framework can call it again, so without this flag the menu's children would be added a
     * second time and the listeners bound again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier. It collects the listeners registered during init_ and is fired once,
     * right after the layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuContextuel_(Context context) {
        super(context);
        init_();
    }

    public MenuContextuel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view in code rather than from XML and calls onFinishInflate directly. The
     * returned menu therefore already has its layout inflated and its buttons bound.
     */
    public static MenuContextuel build(Context context) {
        MenuContextuel_ instance = new MenuContextuel_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Order matters here: inflate first, then notify so onViewChanged can bind fields, then call
     * super. The superclass's onFinishInflate therefore sees the button fields already filled in.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.menu_contextuel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Lets onViewChanged resolve ids within this view's own hierarchy through the HasViews
     * interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The static notifier is swapped for this instance's notifier while this object registers, so
     * the listener goes onto this view's notifier and not onto whatever notifier was current. The
     * previous one is put back afterwards, so an enclosing object that is still being set up keeps
     * its own notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the superclass's restServiceUtil field during construction, before any click or
        // background call can use it.
        restServiceUtil = AssurOneRestUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same as the single-argument build, but passes XML attributes through to the constructor.
     */
    public static MenuContextuel build(Context context, AttributeSet attrs) {
        MenuContextuel_ instance = new MenuContextuel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Looks up the views after inflation and stores the buttons in superclass fields. Four views
     * (call advisor, write to customer service, help, close) are not stored and only receive a
     * click listener. Every listener is attached only when its view was found, so a layout missing
     * one of these ids leaves that action unbound instead of throwing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        btCarteVerte = ((Button) hasViews.internalFindViewById(R.id.bt_green_card));
        btReleveInfo = ((Button) hasViews.internalFindViewById(R.id.bt_received_info));
        btAttestMrh = ((Button) hasViews.internalFindViewById(R.id.bt_attest_mrh));
        btAttestSco = ((Button) hasViews.internalFindViewById(R.id.bt_attest_sco));
        btDeclarerSinistre = ((Button) hasViews.internalFindViewById(R.id.bt_declarer_sinistre));
        btFollowSinistre = ((Button) hasViews.internalFindViewById(R.id.bt_follow_sinistre));
        btDemandeRembours = ((Button) hasViews.internalFindViewById(R.id.bt_demande_remboursement));
        btBank = ((Button) hasViews.internalFindViewById(R.id.bt_bank));
        menuContextuelLayout = ((MenuContextuel) hasViews.internalFindViewById(R.id.menu_contextuel_layout));
        View view_bt_call_conseiller = hasViews.internalFindViewById(R.id.bt_call_conseiller);
        View view_bt_write_custom_service = hasViews.internalFindViewById(R.id.bt_write_custom_service);
        View view_bt_help = hasViews.internalFindViewById(R.id.bt_help);
        View view_bt_close_menuc = hasViews.internalFindViewById(R.id.bt_close_menuc);
        if (view_bt_call_conseiller!= null) {
            view_bt_call_conseiller.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    callConseiller();
                }
            });
        }
        if (view_bt_write_custom_service!= null) {
            view_bt_write_custom_service.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    writeCustomerService();
                }
            });
        }
        if (btDeclarerSinistre!= null) {
            btDeclarerSinistre.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    goToDeclarerSinistre();
                }
            });
        }
        if (btFollowSinistre!= null) {
            btFollowSinistre.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    goToSuivreSinistre();
                }
            });
        }
        if (btBank!= null) {
            btBank.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    goToCoordonneesBancaires();
                }
            });
        }
        if (btCarteVerte!= null) {
            btCarteVerte.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    sendGreenCard();
                }
            });
        }
        if (btReleveInfo!= null) {
            btReleveInfo.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    receivedInformation();
                }
            });
        }
        if (view_bt_help!= null) {
            view_bt_help.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    help();
                }
            });
        }
        if (btAttestMrh!= null) {
            btAttestMrh.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    sendAttestMrh();
                }
            });
        }
        if (btAttestSco!= null) {
            btAttestSco.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    sendAttestSco();
                }
            });
        }
        if (btDemandeRembours!= null) {
            btDemandeRembours.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    openRemboursement();
                }
            });
        }
        if (view_bt_close_menuc!= null) {
            view_bt_close_menuc.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    closeMenu();
                }
            });
        }
    }

    /**
     * Posts the superclass call to the main thread with no delay, so this can be called from a
     * background task. urlDocument is captured as a final variable for the Runnable.
     */
    @Override
    public void openPopupDmdRemboursement(final String urlDocument) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuContextuel_.super.openPopupDmdRemboursement(urlDocument);
            }
        }, 0L);
    }

    /**
     * The progress dialog is shown from the main thread even when requested from a background
     * task.
     */
    @Override
    public void progressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuContextuel_.super.progressDialog();
            }
        }, 0L);
    }

    /**
     * Posts displaying the error message to the main thread, with the message captured for the
     * Runnable.
     */
    @Override
    public void displayError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuContextuel_.super.displayError(error);
            }
        }, 0L);
    }

    @Override
    public void displaySuccess(final String success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuContextuel_.super.displaySuccess(success);
            }
        }, 0L);
    }

    /**
     * The dismissal is queued on the main thread, behind any show request already posted, so it
     * runs after that show rather than racing it.
     */
    @Override
    public void progressDialogDismiss() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuContextuel_.super.progressDialogDismiss();
            }
        }, 0L);
    }

    /**
     * Runs the superclass download off the main thread. Any failure is passed to the default
     * uncaught-exception handler instead of being lost inside the executor.
     */
    @Override
    public void downloadDmdRemboursment() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MenuContextuel_.super.downloadDmdRemboursment();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the document request in the background with the same three arguments. Exceptions are
     * forwarded to the default uncaught-exception handler.
     */
    @Override
    public void demandeDocument(final String typeDoc, final boolean byPost, final boolean byMail) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MenuContextuel_.super.demandeDocument(typeDoc, byPost, byMail);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Token refresh runs in the background and forwards the original request parameters to the
     * superclass.
     */
    @Override
    public void refreshToken(final String typeDoc, final boolean byPost, final boolean byMail) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MenuContextuel_.super.refreshToken(typeDoc, byPost, byMail);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
