/*
 * Adds the view binding, click wiring and thread dispatch that the contract menu fragment depends
 * on. onCreate registers the fragment on its own OnViewChangedNotifier, onCreateView keeps the
 * root of fragment_menu_contrat, and onViewCreated fires the notifier. That lets onViewChanged
 * look up the contract and quote views and attach click handlers to the eight clickable ones.
 * Display methods are posted to the main thread, while document downloads, quote deletion and
 * token refresh run on a background thread; both kinds then call the superclass body with the same
 * arguments. onDestroyView clears every view field, so those fields and internalFindViewById are
 * usable only between onViewCreated and onDestroyView, and instances come from builder().
 */
package fr.evbelix.assurone_android.fragment.contrat;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Document;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuContratFragment_
    extends MenuContratFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the inflated root between onCreateView and onDestroyView; internalFindViewById
     * searches only within it.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; onViewCreated fires it to call back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of init_ and super.onCreate, so the
        // listener registered by init_ is stored on onViewChangedNotifier_ and not on whatever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the displaced notifier means only this fragment's own registration ends up on
        // onViewChangedNotifier_.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root is held, which covers the whole time outside the
        // onCreateView to onDestroyView window.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own root; fragment_menu_contrat is inflated only as a
        // fallback when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false since the fragment manager attaches the returned view; the
            // container is passed only so the root's layout params resolve.
            contentView_ = inflater.inflate(R.layout.fragment_menu_contrat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, so the superclass can still reach its view fields before
        // they are nulled below.
        super.onDestroyView();
        // Clearing the root and each field bound in onViewChanged keeps a fragment that outlives
        // its view from holding the old views, along with the click listeners attached to them.
        contentView_ = null;
        btOpenMenuContextuel = null;
        listViewDocuments = null;
        progressBarDocuments = null;
        rightArrow = null;
        layoutInfoMenuContrat = null;
        cotisationLayout = null;
        textCotisation = null;
        btIncoherence = null;
        btCotisation = null;
        textIncoherenceContrat = null;
        layoutIncoheranceContrat = null;
        expandableLayout = null;
        txtNomSouscripteur = null;
        nomSouscripteur = null;
        txtNomConducteur = null;
        nomConducteur = null;
        txtNomFormule = null;
        nomFormule = null;
        txtTextTtc = null;
        textTtc = null;
        txtTextPeriode = null;
        textPeriode = null;
        txtModePaiement = null;
        modePaiement = null;
        numeroBic = null;
        itemContratText = null;
        txtDateEffet = null;
        dateEffet = null;
        priseVehicule = null;
        badgeVehicule = null;
        avisEcheance = null;
        priseDocuments = null;
        badgeDocuments = null;
        btDeleteDevis = null;
        btModifyDevis = null;
        progressBarBtDeleteDevis = null;
        itemDetailContrat = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only listener registration happens here, and no helpers are injected for this fragment;
        // the registration reaches onViewChangedNotifier_ because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and listeners attached only after super.onViewCreated returns, so the
        // superclass onViewCreated sees those fields unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating this fragment: set arguments on the returned builder, then call
     * build().
     */
    public static MenuContratFragment_.FragmentBuilder_ builder() {
        return new MenuContratFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById on contentView_; an id missing from the
        // layout gives a null field, and a view of an unexpected class throws ClassCastException
        // at the cast.
        btOpenMenuContextuel = ((FloatingActionButton) hasViews.internalFindViewById(R.id.bt_open_menu_contextuel));
        listViewDocuments = ((ListView) hasViews.internalFindViewById(R.id.listview_detail_contrat));
        progressBarDocuments = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarContratDoc));
        rightArrow = ((ImageView) hasViews.internalFindViewById(R.id.right_arrow_menu_detail));
        // Assigned without a cast, like priseVehicule, avisEcheance, priseDocuments and
        // layoutIncoheranceContrat, because the generic return type of internalFindViewById adapts
        // to the field's declared type.
        layoutInfoMenuContrat = hasViews.internalFindViewById(R.id.info_menu_contrat);
        cotisationLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.cotisation_contrat_layout));
        textCotisation = ((TextView) hasViews.internalFindViewById(R.id.text_cotisation));
        btIncoherence = ((Button) hasViews.internalFindViewById(R.id.bt_incoherence));
        btCotisation = ((Button) hasViews.internalFindViewById(R.id.bt_cotisation));
        textIncoherenceContrat = ((TextView) hasViews.internalFindViewById(R.id.text_incoherance_contrat));
        layoutIncoheranceContrat = hasViews.internalFindViewById(R.id.layout_incoherance_contrat);
        expandableLayout = ((ExpandableRelativeLayout) hasViews.internalFindViewById(R.id.detailsExpandableLayout));
        txtNomSouscripteur = ((TextView) hasViews.internalFindViewById(R.id.txt_name_souscripteur));
        nomSouscripteur = ((TextView) hasViews.internalFindViewById(R.id.name_souscripteur));
        txtNomConducteur = ((TextView) hasViews.internalFindViewById(R.id.txt_name_conducteur));
        nomConducteur = ((TextView) hasViews.internalFindViewById(R.id.name_conducteur));
        txtNomFormule = ((TextView) hasViews.internalFindViewById(R.id.txt_name_formule));
        nomFormule = ((TextView) hasViews.internalFindViewById(R.id.name_formule));
        txtTextTtc = ((TextView) hasViews.internalFindViewById(R.id.txt_ttc_value));
        textTtc = ((TextView) hasViews.internalFindViewById(R.id.ttc_value));
        txtTextPeriode = ((TextView) hasViews.internalFindViewById(R.id.txt_periode_value));
        textPeriode = ((TextView) hasViews.internalFindViewById(R.id.periode_value));
        txtModePaiement = ((TextView) hasViews.internalFindViewById(R.id.txt_mode_paiement));
        modePaiement = ((TextView) hasViews.internalFindViewById(R.id.mode_paiement));
        numeroBic = ((TextView) hasViews.internalFindViewById(R.id.bic_number));
        itemContratText = ((TextView) hasViews.internalFindViewById(R.id.item_contrat_txt));
        txtDateEffet = ((TextView) hasViews.internalFindViewById(R.id.txt_date_effet));
        dateEffet = ((TextView) hasViews.internalFindViewById(R.id.date_effet));
        priseVehicule = hasViews.internalFindViewById(R.id.item_prise_vehicule);
        badgeVehicule = ((TextView) hasViews.internalFindViewById(R.id.badge_textView_vehicule));
        avisEcheance = hasViews.internalFindViewById(R.id.item_avis_echeance);
        priseDocuments = hasViews.internalFindViewById(R.id.item_documents_contrat);
        badgeDocuments = ((TextView) hasViews.internalFindViewById(R.id.badge_textView_documents));
        btDeleteDevis = ((Button) hasViews.internalFindViewById(R.id.bt_delete_devis));
        btModifyDevis = ((Button) hasViews.internalFindViewById(R.id.bt_modify_devis));
        progressBarBtDeleteDevis = ((ProgressBar) hasViews.internalFindViewById(R.id.progrssBar_bt_delete_devis));
        itemDetailContrat = ((RelativeLayout) hasViews.internalFindViewById(R.id.item_detail_contrat));
        // Listeners are attached only to views that were found, so a layout lacking a button
        // leaves that action unreachable instead of throwing; onViewChanged runs for each new view
        // hierarchy, so recreated views get fresh listeners.
        if (btCotisation!= null) {
            btCotisation.setOnClickListener(new android.view.View.OnClickListener() {


                // Click callbacks arrive on the main thread, so payerCotisation starts there and
                // not on a worker.
                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).payerCotisation();
                }

            });
        }
        if (btIncoherence!= null) {
            btIncoherence.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).signerIncoherence();
                }

            });
        }
        // The whole detail row, not a button, is the click target that leads to openDetailContrat.
        if (itemDetailContrat!= null) {
            itemDetailContrat.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).openDetailContrat();
                }

            });
        }
        if (avisEcheance!= null) {
            avisEcheance.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).openAvisEcheance();
                }

            });
        }
        if (priseDocuments!= null) {
            priseDocuments.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).openDocument();
                }

            });
        }
        if (priseVehicule!= null) {
            priseVehicule.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).openVehicule();
                }

            });
        }
        // The two quote buttons route to actionDeleteDevis and modifyDevis; the delete button has
        // its own progress bar, driven by displayProgressBarDelete and hideProgressBarDelete.
        if (btDeleteDevis!= null) {
            btDeleteDevis.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).actionDeleteDevis();
                }

            });
        }
        if (btModifyDevis!= null) {
            btModifyDevis.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MenuContratFragment_) MenuContratFragment_.this).modifyDevis();
                }

            });
        }
    }

    @Override
    public void displayContratInformation() {
        // Posted with zero delay to the main thread so it can be called from any thread; the call
        // returns before the superclass method has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.displayContratInformation();
            }

        }
        , 0);
    }

    @Override
    public void displayDevisInformation() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.displayDevisInformation();
            }

        }
        , 0);
    }

    @Override
    public void hideLoading() {
        // Tasks go through one main-thread queue, so a hideLoading posted after
        // displayContratInformation from the same thread runs after it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.hideLoading();
            }

        }
        , 0);
    }

    @Override
    public void displayError(final String message) {
        // message is captured by the Runnable and handed to the superclass when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.displayError(message);
            }

        }
        , 0);
    }

    @Override
    public void displaySuccess(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.displaySuccess(message);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressBarDelete() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.hideProgressBarDelete();
            }

        }
        , 0);
    }

    @Override
    public void displayProgressBarDelete() {
        // Showing and hiding the delete progress bar are both posted to the main thread, so
        // progressBarBtDeleteDevis is touched only there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuContratFragment_.super.displayProgressBarDelete();
            }

        }
        , 0);
    }

    @Override
    public void getTelechargerDocumentContrat(final Document doc) {
        // Runs the superclass download on a BackgroundExecutor thread with no delay; this method
        // returns at once without waiting for the result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MenuContratFragment_.super.getTelechargerDocumentContrat(doc);
                } catch (Throwable e) {
                    // Any Throwable from the download is forwarded to the default
                    // uncaught-exception handler with the worker thread, so it is reported like an
                    // uncaught failure instead of being dropped inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getTelechargerDocumentDevis(final Document doc) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MenuContratFragment_.super.getTelechargerDocumentDevis(doc);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void deleteDevis() {
        // With no arguments to capture, anything the superclass deleteDevis reads from this
        // fragment is read on the worker thread when the task runs, not when deleteDevis is
        // called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MenuContratFragment_.super.deleteDevis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshToken(final String type, final Document doc) {
        // type and doc are captured as final and passed unchanged to the superclass refreshToken
        // on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MenuContratFragment_.super.refreshToken(type, doc);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Produces MenuContratFragment_, so the overrides here take effect, while callers receive it
     * typed as MenuContratFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MenuContratFragment_.FragmentBuilder_, MenuContratFragment>
    {


        @Override
        public MenuContratFragment build() {
            MenuContratFragment_ fragment_ = new MenuContratFragment_();
            // args holds whatever was set through the builder; attaching it with setArguments lets
            // the system hand the same values back when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
