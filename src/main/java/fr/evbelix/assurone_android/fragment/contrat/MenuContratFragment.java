/*
 * Shows one contract or quote (devis) taken from the local Realm store, and lets the user open its
 * PDF documents, pay the next instalment, sign or subscribe, and delete or change a quote. onStart
 * resolves the contract, then fills the document list, the alert banners and either the quote
 * fields or the contract fields. Tapping a document asks the server for its URL in a background
 * call, downloads the PDF into the app's files directory with an AsyncTask and opens it in the
 * PSPDFKit viewer. The background REST calls share the tokenRefreshTried flag: on a first 401 they
 * hand off to refreshToken, which re-runs the call named by a string once the token is renewed,
 * and a second 401 is shown as an error. Deleting a quote removes it on the server and in Realm,
 * reloads the quote list and finishes the host activity.
 */
package fr.evbelix.assurone_android.fragment.contrat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pspdfkit.PSPDFKit;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.exceptions.PSPDFKitInitializationFailedException;
import com.pspdfkit.ui.PdfActivity;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity;
import fr.evbelix.assurone_android.activity.PayboxActivity_;
import fr.evbelix.assurone_android.activity.SubscribeActivity_;
import fr.evbelix.assurone_android.activity.WebCallBackActivity_;
import fr.evbelix.assurone_android.adapter.ItemDocumentContratAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Conducteur;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Cotisation;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.InformationsClient;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * fragment listant les différentes informations du contrat
 */
@EFragment(R.layout.fragment_menu_contrat)
public class MenuContratFragment extends Fragment {

    private final static String TAG = "MenuContratFragment";
    /**
     * Contract-level incoherence codes checked in infoCotisationIncoherence: the two unsigned
     * codes label btIncoherence as sign, and the unsubscribed-quote code labels it as subscribe.
     */
    private final static String CONTRAT_NON_SIGNE = "CONTRAT_NON_SIGNE";
    private final static String MANDAT_NON_SIGNE = "MANDAT_NON_SIGNE";
    private final static String DEVIS_NON_SOUSCRIT = "DEVIS_NON_SOUSCRIT";

    /**
     * Information codes of the next cotisation: only these two codes keep btCotisation visible
     * when the cotisation carries information and no incoherence.
     */
    private final static String ACOMPTE_A_PAYER = "ACOMPTE_A_PAYER";
    private final static String COTISATION_A_PAYER = "COTISATION_A_PAYER";
    private final static String COTISATION_PRELEVEMENT = "COTISATION_PRELEVEMENT";

    /* AVIS ECHEANCE */
    @ViewById(R.id.item_avis_echeance)
    View avisEcheance;

    /* CONTRAT/DEVIS */
    private Contrat contrat;

    /**
     * Set to the quote label in onStart when the record is a quote; otherwise the layout's text is
     * kept.
     */
    @ViewById(R.id.item_contrat_txt)
    TextView itemContratText;
    @ViewById(R.id.item_detail_contrat)
    RelativeLayout itemDetailContrat;
    /**
     * Opened and closed by openDetailContrat, which also rotates rightArrow to match.
     */
    @ViewById(R.id.detailsExpandableLayout)
    ExpandableRelativeLayout expandableLayout;
    /**
     * Its height is forced in getListDocuments to row height times document count, and it is
     * disabled while a download is running.
     */
    @ViewById(R.id.listview_detail_contrat)
    ListView listViewDocuments;
    /**
     * In quote mode displayDevisInformation reuses these rows for other data: nomFormule shows the
     * subscriber, textTtc the main driver, textPeriode the formula and modePaiement the amount.
     */
    @ViewById(R.id.name_formule)
    TextView nomFormule;
    @ViewById(R.id.name_souscripteur)
    TextView nomSouscripteur;
    @ViewById(R.id.name_conducteur)
    TextView nomConducteur;
    @ViewById(R.id.mode_paiement)
    TextView modePaiement;
    @ViewById(R.id.bic_number)
    TextView numeroBic;
    @ViewById(R.id.date_effet)
    TextView dateEffet;
    @ViewById(R.id.periode_value)
    TextView textPeriode;
    @ViewById(R.id.ttc_value)
    TextView textTtc;
    @ViewById(R.id.right_arrow_menu_detail)
    ImageView rightArrow;
    /**
     * Shown by showLoading when a document is tapped and hidden by hideLoading once the PDF opens
     * or the request fails.
     */
    @ViewById(R.id.progressBarContratDoc)
    ProgressBar progressBarDocuments;
    @ViewById(R.id.txt_name_formule)
    TextView txtNomFormule;
    @ViewById(R.id.txt_name_souscripteur)
    TextView txtNomSouscripteur;
    @ViewById(R.id.txt_name_conducteur)
    TextView txtNomConducteur;
    @ViewById(R.id.txt_mode_paiement)
    TextView txtModePaiement;
    @ViewById(R.id.txt_date_effet)
    TextView txtDateEffet;
    @ViewById(R.id.info_menu_contrat)
    View layoutInfoMenuContrat;

    /* INFOS */
    @ViewById(R.id.layout_incoherance_contrat)
    View layoutIncoheranceContrat;
    @ViewById(R.id.text_incoherance_contrat)
    TextView textIncoherenceContrat;
    @ViewById(R.id.text_cotisation)
    TextView textCotisation;
    @ViewById(R.id.bt_open_menu_contextuel)
    FloatingActionButton btOpenMenuContextuel;
    @ViewById(R.id.txt_periode_value)
    TextView txtTextPeriode;
    @ViewById(R.id.txt_ttc_value)
    TextView txtTextTtc;
    /**
     * Its visibility is set by infoCotisationIncoherence, and a click starts the payment screen
     * through payerCotisation.
     */
    @ViewById(R.id.bt_cotisation)
    Button btCotisation;
    @ViewById(R.id.cotisation_contrat_layout)
    LinearLayout cotisationLayout;
    /**
     * signerIncoherence reads this button's text to choose between the subscribe dialog and the
     * signing screen, so the label set in infoCotisationIncoherence drives the click behaviour.
     */
    @ViewById(R.id.bt_incoherence)
    Button btIncoherence;
    @ViewById(R.id.bt_delete_devis)
    Button btDeleteDevis;
    @ViewById(R.id.bt_modify_devis)
    Button btModifyDevis;

    /* BADGES */
    @ViewById(R.id.item_prise_vehicule)
    View priseVehicule;
    /**
     * Made visible by displayLines for every branch it handles; displayBadges only shows a
     * document badge while this row is visible.
     */
    @ViewById(R.id.item_documents_contrat)
    View priseDocuments;
    @ViewById(R.id.badge_textView_vehicule)
    TextView badgeVehicule;
    @ViewById(R.id.badge_textView_documents)
    TextView badgeDocuments;

    /**
     * Swapped with btDeleteDevis while a delete request is running.
     */
    @ViewById(R.id.progrssBar_bt_delete_devis)
    ProgressBar progressBarBtDeleteDevis;

    private ToastCustom toastCustom;
    /**
     * Internal files directory of the app; DownloadFile writes each PDF here and openPdf reads it
     * back by the same file name.
     */
    private String storageDirectory;
    /**
     * Host activity, cast in onCreate; it supplies the contract, the shared REST client, the
     * fragment manager and navigation to the document list.
     */
    private ContratActivity contratActivity;
    private Tracker mTracker;
    /**
     * Read and written both from click handlers on the UI thread and from background calls, hence
     * volatile; it is reset before each user-started request so that request gets at most one
     * token refresh.
     */
    private volatile boolean tokenRefreshTried;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the host to be a ContratActivity; any other host throws
        // ClassCastException here.
        contratActivity = (ContratActivity) getActivity();
        // Built on the application context; displayError and displaySuccess skip the toast while
        // this is null.
        toastCustom = new ToastCustom(getActivity().getApplicationContext());
        storageDirectory = this.getContext().getFilesDir().toString();

        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        try {
            // A failed initialisation is only logged, and the fragment keeps going.
            PSPDFKit.initialize(this.getContext(), "YOUR_PSPDFKIT_LICENSE_KEY");
        } catch (PSPDFKitInitializationFailedException exception) {
            Log.e(TAG, "Current device is not compatible with PSPDFKit!");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Loads the Realm copy of the contract or quote whose reference the activity holds.
            contrat = RealmDB.getContratDevisRealm(contratActivity.getContrat().getRefContrat());
        } catch (IllegalArgumentException e) {
            // When the lookup throws, the subscriptions list is searched for the same reference
            // instead.
            Log.d(TAG, e.getMessage());
            HashMap<String, Souscription> listSouscr = Utils.getInstance(getContext()).getListSouscriptions();
            // If any subscription matches, the activity's own contract object is used; if none
            // matches, contrat keeps its previous value, which is null on the first start.
            for (Souscription s : listSouscr.values()) {
                if (s.getRefContrat().equals(contratActivity.getContrat().getRefContrat())) {
                    contrat = contratActivity.getContrat();
                }
            }
        }
        // Every display step below reads contrat, so they run only when a record was found.
        if (contrat != null) {
            // Documents and alert banners are filled for both contracts and quotes before the
            // type-specific fields.
            getListDocuments();
            infoCotisationIncoherence();
            // A quote hides the due-notice row and shows the delete and modify buttons, which stay
            // hidden for a contract.
            if (contrat.isDevis()) {
                itemContratText.setText(R.string.devis);
                avisEcheance.setVisibility(View.GONE);
                btDeleteDevis.setVisibility(View.VISIBLE);
                btModifyDevis.setVisibility(View.VISIBLE);
                displayDevisInformation();
            } else {
                displayContratInformation();
                // displayLines runs before displayBadges because the badges only appear on rows
                // that displayLines made visible.
                displayLines(contrat);
                displayBadges(contrat);
            }
            if (Utils.getInstance(getContext()).isPayboxSuccess()) {

            }
        } else {
            // Without a record the error toast is shown and the due-notice, detail and expandable
            // sections are hidden.
            displayError(getString(R.string.error_display_document));
            avisEcheance.setVisibility(View.GONE);
            itemDetailContrat.setVisibility(View.GONE);
            expandableLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onStart, so the activity's flag can hide a vehicle row that displayLines made
        // visible; the null check covers an unbound view.
        if (priseVehicule != null && contratActivity.getPriseVehiculeVisibility() == false) {
            priseVehicule.setVisibility(View.GONE);
        }
    }

    /**
     * recuperation des informations contrat pour les afficher dans le menu contrat
     */
    @UiThread
    public void displayContratInformation() {
        nomFormule.setText(contrat.getFormule());
        // Amount, a space, the ttc label, then a slash and the split; an amount of 30 with the
        // split Mensuel gives 30, the label, then / Mensuel.
        textTtc.setText(contrat.getMontant() + " " + getString(R.string.ttc) + " / " + contrat.getFractionnement());
        textPeriode.setText(contrat.getFractionnement());
        modePaiement.setText(contrat.getModePaiement());
        txtNomSouscripteur.setText(R.string.subscriber);
        if (contrat.getSouscripteur() != null) {
            nomSouscripteur.setText(contrat.getSouscripteur().getPrenom() + " " + contrat.getSouscripteur().getNom());
        }

        String conducteur = null;
        // If several drivers are marked PRINCIPALE the last one in the list wins.
        for (Conducteur c: contrat.getListConducteurs()) {
            if (c.getTypeConducteur() == Conducteur.TypeConducteur.PRINCIPALE) conducteur = c.getPrenom() + " " + c.getNom();
        }
        // With no main driver both the label and the value row are hidden.
        if (conducteur == null) {
            nomConducteur.setVisibility(View.GONE);
            txtNomConducteur.setVisibility(View.GONE);
        } else {
            nomConducteur.setText(conducteur);
            txtNomConducteur.setText(R.string.driver);
        }
        // The period row is hidden for a contract because the split is already part of the amount
        // text.
        txtTextPeriode.setVisibility(View.GONE);
        textPeriode.setVisibility(View.GONE);
        // The bank row is shown only when the coordinates, the IBAN and the BIC are all non-null.
        if (contrat.getCoordonneesBancaires() != null
                && contrat.getCoordonneesBancaires().getIban() != null
                && contrat.getCoordonneesBancaires().getBic() != null) {
            // masque l'IBAN sauf les 4 premiers et les 2 derniers caracteres
            String bicMask = "";
            // Characters at index below 4 and the last two are copied, the rest become stars: a
            // ten-character value ABCDEFGHIJ gives ABCD****IJ, and one of six characters or fewer
            // is copied in full.
            for(int i=0;i<contrat.getCoordonneesBancaires().getIban().length();i++){
                if (i >= 4 && i < contrat.getCoordonneesBancaires().getIban().length() - 2) {
                    bicMask += "*";
                } else {
                    bicMask += contrat.getCoordonneesBancaires().getIban().substring(i,i+1);
                }
            }
            // An empty BIC or an empty IBAN, which yields an empty mask, hides the row.
            if (contrat.getCoordonneesBancaires().getBic().length() > 0 && bicMask.length() > 0) {
                numeroBic.setText(contrat.getCoordonneesBancaires().getBic() + " / " + bicMask);
            } else {
                numeroBic.setVisibility(View.GONE);
            }
        } else {
            numeroBic.setVisibility(View.GONE);
        }
        // With no effective date both its label and its value are hidden.
        if (contrat.getDateEffet() != null) {
            dateEffet.setText(contrat.getDateEffet());
        } else {
            txtDateEffet.setVisibility(View.GONE);
            dateEffet.setVisibility(View.GONE);
        }
    }

    /**
     * recuperation des informations devis pour les afficher dans le menu contrat
     */
    @UiThread
    public void displayDevisInformation() {
        // Quotes have no driver, subscriber or effective-date rows; the data for those rows is
        // placed in other rows below.
        txtNomConducteur.setVisibility(View.GONE);
        nomConducteur.setVisibility(View.GONE);
        txtNomSouscripteur.setVisibility(View.GONE);
        nomSouscripteur.setVisibility(View.GONE);
        txtDateEffet.setVisibility(View.GONE);
        dateEffet.setVisibility(View.GONE);

        // The formula row is relabelled to show the subscriber; without a subscriber the value
        // keeps the layout's text.
        txtNomFormule.setText(R.string.subscriber);
        if (contrat.getSouscripteur() != null) {
            nomFormule.setText(contrat.getSouscripteur().getPrenom() + " " + contrat.getSouscripteur().getNom());
        }

        // Same main-driver choice as for a contract, the last PRINCIPALE wins; it goes in the
        // amount row, which is hidden when there is none.
        String conducteur = null;
        for (Conducteur c: contrat.getListConducteurs()) {
            if (c.getTypeConducteur() == Conducteur.TypeConducteur.PRINCIPALE) conducteur = c.getPrenom() + " " + c.getNom();
        }
        if (conducteur == null) {
            textTtc.setVisibility(View.GONE);
            txtTextTtc.setVisibility(View.GONE);
        } else {
            textTtc.setText(conducteur);
            txtTextTtc.setText(R.string.driver);
        }

        // The period row is relabelled to hold the guarantee formula.
        txtTextPeriode.setText(R.string.guarantee_form);
        textPeriode.setText(contrat.getFormule());
        // The payment row is relabelled to hold the amount; unlike the contract text there is no
        // slash before the split.
        txtModePaiement.setText(R.string.montant);
        modePaiement.setText(contrat.getMontant() + " " + getString(R.string.ttc) + " " + contrat.getFractionnement());
        // Quotes never show bank details.
        numeroBic.setVisibility(View.GONE);
    }

    /**
     * set le nombre d'incoherence dans les badges
     * @param c contrat dont les photos et pieces sont verifiees
     */
    public void displayBadges(Contrat c) {
        // The null check skips everything when the rows were not bound.
        if (priseVehicule != null && priseDocuments != null) {
            // Counts the vehicle photos that carry an incoherence.
            int nPhoto = setNbIncoherence(c.getListPhoto());
            // A badge appears only on a visible row with at least one incoherence; otherwise it is
            // hidden, so a zero count never shows.
            if (priseVehicule.getVisibility() == View.VISIBLE && nPhoto > 0) {
                badgeVehicule.setVisibility(View.VISIBLE);
                badgeVehicule.setText(String.valueOf(nPhoto));
            } else {
                badgeVehicule.setVisibility(View.GONE);
            }

            // Same rule for the document pieces, counted separately from the photos.
            int nDoc = setNbIncoherence(c.getListPieces());
            if (priseDocuments.getVisibility() == View.VISIBLE && nDoc > 0) {
                badgeDocuments.setVisibility(View.VISIBLE);
                badgeDocuments.setText(String.valueOf(nDoc));
            } else {
                badgeDocuments.setVisibility(View.GONE);
            }
        }
    }

    /**
     * recuperation des incoherence de photos et de documents
     * @param list liste des photos/documents a verifier
     * @return nombre d'incohérences
     */
    public int setNbIncoherence(List<Piece> list) {
        // Counts the pieces whose incoherence is non-null: three pieces with one flagged give 1,
        // and an empty list gives 0.
        int nombre = 0;
        for (Piece p : list) {
            if (p.getIncoherence() != null) {
                nombre++;
            }
        }
        return nombre;
    }

    /**
     * supprime ou met en évidence les lignes de prise de vehicule et prise de documents
     * @param c jeu de données venant du serveur
     */
    public void displayLines(Contrat c) {
        // AUTO and MOTO show the vehicle row only when photos exist, every branch listed shows the
        // document row, and SANTE also hides the due-notice row; a branch not listed leaves all
        // rows unchanged.
        switch (c.getBranche()) {
            case AUTO:
                if (c.getListPhoto().size() > 0) {
                    priseVehicule.setVisibility(View.VISIBLE);
                }
                priseDocuments.setVisibility(View.VISIBLE);
                break;
            case MOTO:
                if (c.getListPhoto().size() > 0) {
                    priseVehicule.setVisibility(View.VISIBLE);
                }
                priseDocuments.setVisibility(View.VISIBLE);
                break;
            case CYCLO:
                priseDocuments.setVisibility(View.VISIBLE);
                break;
            case SCOOTER:
                priseDocuments.setVisibility(View.VISIBLE);
                break;
            case CCAR:
                priseDocuments.setVisibility(View.VISIBLE);
                break;
            case VSP:
                priseDocuments.setVisibility(View.VISIBLE);
                break;
            case SANTE:
                avisEcheance.setVisibility(View.GONE);
                priseDocuments.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * recuperation de la liste des documents qui correspondent au contrat ou devis
     * et les afficher.
     */
    public void getListDocuments() {
        // The adapter shows the same list that the click handler below indexes by position.
        ItemDocumentContratAdapter adapter = new ItemDocumentContratAdapter(getContext(), contrat.getListDocuments());
        listViewDocuments.setAdapter(adapter);
        // The dimension is cast to int before multiplying; if it resolves to 150 px and there are
        // 3 documents the list is 450 px tall, so all rows show without scrolling inside it.
        listViewDocuments.getLayoutParams().height = (int) getResources().getDimension(R.dimen.item_document_50) * contrat.getListDocuments().size();

        listViewDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disables the list until hideLoading runs after the PDF is opened or the request
                // fails, so a second tap cannot start a parallel download.
                showLoading();
                // The position indexes the contract's document list, which the adapter displays in
                // the same order.
                Document item = (Document) contrat.getListDocuments().get(position);
                // Cleared so this new request may refresh the token once on a 401.
                tokenRefreshTried = false;
                // Quotes and contracts use different endpoints and analytics labels.
                if (contrat.isDevis()) {
                    getTelechargerDocumentDevis(item);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(item.getLibelle() + " pdf")
                            .setAction(AnalyticsApplication.PDF)
                            .setLabel("mes devis-" + item.getLibelle() + " pdf")
                            .build());
                } else {
                    getTelechargerDocumentContrat(item);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(item.getLibelle() + " pdf")
                            .setAction(AnalyticsApplication.PDF)
                            .setLabel("mes contrats-" + item.getLibelle() + " pdf")
                            .build());
                }
            }
        });
    }

    /**
     * recuperation de l'url du document du contrat
     * @param doc le document selectionne l'utilisateur
     */
    @Background
    public void getTelechargerDocumentContrat(Document doc) {
        // Runs on a background thread; every exit path either starts the download or calls
        // hideLoading, except the first 401, which hands off to refreshToken.
        try {
            // Headers are set on the shared REST client before each call, and the token is read
            // again each time so a retry after a refresh sends the new one.
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            Document.DLdocument documentUrl = contratActivity.getRestServiceUtil().getRestService().getTelechargerDocumentContrat(Utils.getInstance(getContext()).getIdClient(), doc.getCode(), doc.getBranche().toString(), contrat.getProduit(), doc.getRefContrat());
            // A non-null result is the PDF URL; otherwise the server's error message is shown.
            if (documentUrl.getResultat() != null) {
                // File name built from reference, product and document code, so reference C1,
                // product AUTO and code CG give C1_AUTO_CG.pdf; spaces in the product are kept
                // here.
                String pdfFileName = doc.getRefContrat() + "_" + contrat.getProduit() + "_" + doc.getCode() + ".pdf";
                // The loading state stays on until openPdf hides it after the file is opened.
                dowloadAndSavePdf(documentUrl.getResultat(), pdfFileName);
            } else {
                displayError(documentUrl.getErreur().getMsg());
                hideLoading();
            }
        } catch (HttpServerErrorException e) {
            displayError(getString(R.string.error_server_communication));
            hideLoading();
        } catch (RestCustomException e) {
            // The first 401 sets the flag and retries through refreshToken with this document; a
            // second 401 falls to the error branch.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken("getTelechargerDocumentContrat", doc);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideLoading();
            }
        } catch (ResourceAccessException e) {
            Log.d(TAG, e.getMessage());
            displayError(getString(R.string.error_server_communication));
            hideLoading();
        } catch (HttpClientErrorException e) {
            // Other client-side HTTP errors show the client error message instead of the server
            // one.
            displayError(getString(R.string.app_error_client));
            hideLoading();
        }
    }

    /**
     * recuperation de l'url du document du devis
     * @param doc le document selectionne l'utilisateur
     */
    @Background
    public void getTelechargerDocumentDevis(Document doc) {
        // Same flow as the contract download but against the quote endpoint.
        try {
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            Document.DLdocument documentUrl = contratActivity.getRestServiceUtil().getRestService().getTelechargerDocumentDevis(Utils.getInstance(getContext()).getIdClient(), doc.getCode(), doc.getBranche().toString(), contrat.getProduit(), doc.getRefContrat());
            if (documentUrl.getResultat() != null) {
                // Spaces in the product become underscores, so Auto Plus gives C1_Auto_Plus_CG.pdf
                // for reference C1 and code CG.
                String nameProduit = contrat.getProduit().replaceAll(" ", "_");
                String pdfFileName = doc.getRefContrat() + "_" + nameProduit + "_" + doc.getCode() + ".pdf";
                dowloadAndSavePdf(documentUrl.getResultat(), pdfFileName);
            } else {
                displayError(documentUrl.getErreur().getMsg());
                hideLoading();
            }
        } catch (HttpServerErrorException e) {
            displayError(getString(R.string.error_server_communication));
            hideLoading();
        } catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // The type string must match the branch in refreshToken exactly or the retry is
                // silently dropped.
                refreshToken("getTelechargerDocumentDevis", doc);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideLoading();
            }
        } catch (ResourceAccessException e) {
            Log.d(TAG, e.getMessage());
            displayError(getString(R.string.error_server_communication));
            hideLoading();
        } catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
            hideLoading();
        }
    }

    /**
     * lancement de la tache de dowload en background
     * @param url url du pdf a telecharger
     * @param name nom du fichier local
     */
    public void dowloadAndSavePdf(String url, String name) {
        // Arguments are passed as URL then file name, the order doInBackground reads them in.
        new DownloadFile().execute(url, name);
    }

    /**
     * lancement de PSPDFKit pour l'ouverture du pdf voulu
     * @param name nom du fichier local
     */
    public void openPdf(String name) {
        PdfActivityConfiguration config = new PdfActivityConfiguration.Builder(getContext())
                .build();

        // Reads the file from the same directory and name that DownloadFile wrote.
        Uri localDocument = Uri.fromFile(new File(storageDirectory, name));
        PdfActivity.showDocument(getContext(), localDocument, config);
        // hideLoading is a UiThread method, so it posts to the UI thread even though the download
        // task calls this from its worker thread.
        hideLoading();
    }

    /**
     * afficher le loading
     */
    public void showLoading() {
        // Not posted to the UI thread, so it must be called from it, as the item click listener
        // does.
        progressBarDocuments.setVisibility(View.VISIBLE);
        listViewDocuments.setEnabled(false);
    }

    /**
     * cacher le loading
     */
    @UiThread
    public void hideLoading() {
        progressBarDocuments.setVisibility(View.GONE);
        listViewDocuments.setEnabled(true);
    }

    @UiThread
    public void displayError(String message) {
        // The toast is tied to the host activity; with no toast helper nothing is shown.
        if (toastCustom != null) {
            toastCustom.toastError(message, contratActivity);
        }
    }

    @UiThread
    public void displaySuccess(String message) {
        if (toastCustom != null) {
            toastCustom.toastSuccess(message, contratActivity);
        }
    }

    /**
     * affiche les informations d'alerte incoherence/cotisation si elles existent
     */
    public void infoCotisationIncoherence() {
        // A contract-level incoherence shows the banner with its description; only the three known
        // codes make the action button visible, and any other code shows the banner without
        // changing the button.
        if (contrat.getIncoherence() != null) {
            layoutIncoheranceContrat.setVisibility(View.VISIBLE);
            textIncoherenceContrat.setText(contrat.getIncoherence().getDescription());
            if (contrat.getIncoherence().getCode().equals(CONTRAT_NON_SIGNE) || contrat.getIncoherence().getCode().equals(MANDAT_NON_SIGNE)) {
                btIncoherence.setVisibility(View.VISIBLE);
                btIncoherence.setText(R.string.sign);
            }
            if (contrat.getIncoherence().getCode().equals(DEVIS_NON_SOUSCRIT)) {
                btIncoherence.setVisibility(View.VISIBLE);
                btIncoherence.setText(R.string.subscribe);
            }
        } else {
            layoutIncoheranceContrat.setVisibility(View.GONE);
        }
        // For the next cotisation an incoherence wins over an information, and an incoherence
        // always shows the pay button.
        Cotisation cotis = contrat.getProchaineCotisation();
        if (cotis != null) {
            textCotisation.setVisibility(View.VISIBLE);
            if (cotis.getIncoherence() != null) {
                textCotisation.setText(cotis.getIncoherence().getDescription());
                btCotisation.setVisibility(View.VISIBLE);
            } else if (cotis.getInformation() != null){
                textCotisation.setText(cotis.getInformation().getDescription());
                // With only an information, the button is shown just for a deposit or cotisation
                // to pay; if the cotisation has neither field, the text row is shown with the
                // layout's text.
                if (! cotis.getInformation().getCode().equals(ACOMPTE_A_PAYER) && !cotis.getInformation().getCode().equals(COTISATION_A_PAYER)) {
                    btCotisation.setVisibility(View.GONE);
                } else {
                    btCotisation.setVisibility(View.VISIBLE);
                }
            }
        } else {
            textCotisation.setVisibility(View.GONE);
            btCotisation.setVisibility(View.GONE);
        }
    }

    /**
     * lancement de Paybox en cliquant sur le bouton de cotisation
     */
    @Click(R.id.bt_cotisation)
    public void payerCotisation() {
        // Does nothing when there is no next cotisation.
        if (contrat.getProchaineCotisation() != null) {
            Intent intent = new Intent(getContext(), PayboxActivity_.class);
            // The payment screen receives the contract reference and the receipt number, converted
            // to a String.
            intent.putExtra("ref_contrat", contrat.getRefContrat());
            intent.putExtra("num_quittance", String.valueOf(contrat.getProchaineCotisation().getNumero()));
            startActivity(intent);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("paiement paybox")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("mes contrats-paiement paybox")
                    .build());
        }
    }

    @Click(R.id.bt_incoherence)
    public void signerIncoherence() {
        if (contrat != null) {
            // A quote whose button reads subscribe gets a confirmation dialog before the
            // subscription screen; any other case opens the signing screen.
            if (contrat.isDevis() && btIncoherence.getText().equals(getString(R.string.subscribe))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.info_battery_devis)
                        .setTitle(R.string.infos_wifi)
                        .setPositiveButton(R.string.start_subs, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = SubscribeActivity_.getIntent(getContext(), contrat.getRefContrat());
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("souscription")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("mes devis-souscription")
                        .build());
            } else {
                // The sign fragment replaces this one in the contract frame and is added to the
                // back stack, so Back returns here.
                Fragment fragmentSign = new ContratSignFragment_();
                contratActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contrat_frame, fragmentSign, "SIGN_CONTRAT_FRAGMENT")
                        .addToBackStack(null).commit();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("signature")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("mes contrats-signature")
                        .build());
            }
        } else {
            // Reached only when no contract was loaded.
            displayError(getString(R.string.error_no_sign));
        }
    }

    /**
     * ouvre ou cache le menu de l'expandable layout et tourne la flèche
     */
    @Click(R.id.item_detail_contrat)
    public void openDetailContrat() {
        // The state is read after the toggle, so the arrow shows 90 degrees when the panel opens
        // and -90 when it closes; the analytics event is sent only on opening.
        expandableLayout.toggle();
        if (expandableLayout.isExpanded()) {
            rightArrow.setRotation(90);
            String contratOrDevis = "mes contrats";
            if (contrat.isDevis()) contratOrDevis = "mes devis";
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("documents")
                    .setAction(AnalyticsApplication.MENU)
                    .setLabel(contratOrDevis + "-documents")
                    .build());
        } else {
            rightArrow.setRotation(-90);
        }
    }

    /**
     * click sur l'avis d'echeance, ouvre la vue sur la liste des documents
     * a la section des avis d'echeance
     */
    @Click(R.id.item_avis_echeance)
    public void openAvisEcheance() {
        // The key selects the section the activity's document list opens on.
        contratActivity.goToListeDocuments("avis_echeance");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("avis echeance")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("mes contrats-avis echeance")
                .build());
    }

    /**
     * click sur la prise de document, ouvre la vue sur la liste des documents
     * a la section de prise de documents
     */
    @Click(R.id.item_documents_contrat)
    public void openDocument() {
        // Same navigation, opening the photos and documents section.
        contratActivity.goToListeDocuments("photos_pieces");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("upload  photo document")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("mes contrats-upload  photo document")
                .build());
    }

    /**
     * click sur la prise de vehicule, ouvre la vue sur la liste des documents
     * a la section de prise de vehicule
     */
    @Click(R.id.item_prise_vehicule)
    public void openVehicule() {
        // Same navigation, opening the vehicle photos section.
        contratActivity.goToListeDocuments("photos_vehicule");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("upload photo vehicule")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("mes contrats-upload photo vehicule")
                .build());
    }

    @Click(R.id.bt_delete_devis)
    public void actionDeleteDevis() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_devis_quest)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is reset only when the user confirms, before the background
                        // delete starts.
                        tokenRefreshTried = false;
                        deleteDevis();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // The analytics event below is sent when the dialog is shown, whether or not the user
        // confirms.
        builder.show();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("suppression")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("mes devis-suppression")
                .build());
    }

    @Background
    public void deleteDevis() {
        try {
            // Runs on the background thread; the UiThread method posts the button-to-spinner swap
            // to the UI.
            displayProgressBarDelete();

            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            ResultatWS deleteDevis = contratActivity.getRestServiceUtil().getRestService().suppressionDevis(Utils.getInstance(getContext()).getIdClient(), contrat.getRefContrat());
            // Success is a null error message, so the response must always carry an erreur object.
            if (deleteDevis.getErreur().getMsg() == null) {
                // The local Realm copy is removed before the quote list is reloaded from the
                // server.
                RealmDB.deleteDevisRealm(contrat.getRefContrat());
                updateListeDevis();
            } else {
                displayError(deleteDevis.getErreur().getMsg());
            }
            // On success this runs after updateListeDevis has already asked the activity to
            // finish.
            hideProgressBarDelete();
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e ) {
            hideProgressBarDelete();
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            // On 401 the progress bar stays visible while refreshToken retries deleteDevis. The
            // bar is hidden if the refresh fails, or when a second 401 for the same delete is shown
            // as an error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // No document is needed to retry a delete, so null is passed.
                refreshToken("deleteDevis", null);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBarDelete();
            }
        }
    }

    /**
     * rafraichit le token puis relance l'appel indique par type
     */
    @Background
    public void refreshToken(String type, Document doc) {
        // Nothing happens when the host activity is missing.
        if (contratActivity != null) {
            // The result is OK on success; any other value is treated as the error message to
            // show.
            String result = Utils.getInstance(contratActivity.getApplicationContext()).refreshToken(contratActivity, null, contratActivity.getRestServiceUtil());
            if (!result.equals("OK")) {
                displayError(result);
                // Both the delete spinner and the document loading state are reset because the
                // failed refresh may have come from either flow.
                hideProgressBarDelete();
                hideLoading();
            } else {
                // Dispatches on the caller's string; an unknown type does nothing after a
                // successful refresh, and each retry runs in this same background call.
                if (type.equals("deleteDevis")) {
                    deleteDevis();
                } else if (type.equals("updateListeDevis")) {
                    updateListeDevis();
                } else if (type.equals("getTelechargerDocumentContrat")) {
                    getTelechargerDocumentContrat(doc);
                } else if (type.equals("getTelechargerDocumentDevis")) {
                    getTelechargerDocumentDevis(doc);
                }
            }
        }
    }

    /**
     * Not annotated, so it runs on the calling background thread, from deleteDevis or from
     * refreshToken.
     */
    private void updateListeDevis() {
        List<Contrat> listContrat = new ArrayList<>();
        try {
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(this.getContext()).getToken());
            // Refetches the whole client record to get the quotes remaining after the delete.
            InformationsClient.RinformationsClient client = contratActivity.getRestServiceUtil().getRestService().getClient(Utils.getInstance(this.getContext()).getIdClient());
            if (client.getResultat() != null){
                List<Contrat> listC = client.getResultat().getDevis();
                Log.i(TAG, "liste: " + listC.size());
                // Realm is updated only when the server returns quotes; an empty list leaves the
                // stored quotes untouched.
                if (listC.size() != 0) {
                    listContrat.addAll(listC);
                    RealmDB.updateAllDevis(listC);
                }
                // The success message is posted, then the activity is closed whether or not any
                // quote remains.
                displaySuccess("Le devis a été supprimé");
                contratActivity.finish();

            } else {
                displayError(client.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // The flag is shared with deleteDevis, so if the delete already used its refresh, a
            // 401 here goes straight to the error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken("updateListeDevis", null);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        } catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
        }
    }

    @Click(R.id.bt_modify_devis)
    public void modifyDevis() {
        Intent i = new Intent(getContext(), WebCallBackActivity_.class);
        // The branch name is the only data passed to the modification screen.
        i.putExtra("branche", contrat.getBranche().toString());
        startActivity(i);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("modification web call back")
                .setAction(AnalyticsApplication.WCB)
                .setLabel("mes devis-modification web call back")
                .build());
    }

    @UiThread
    public void hideProgressBarDelete() {
        // Brings back the delete button and hides its spinner; skipped when the spinner was not
        // bound.
        if (progressBarBtDeleteDevis != null) {
            btDeleteDevis.setVisibility(View.VISIBLE);
            progressBarBtDeleteDevis.setVisibility(View.GONE);
        }
    }



    @UiThread
    public void displayProgressBarDelete() {
        // Hides the delete button while its spinner runs, so it cannot be tapped again
        // mid-request.
        if (progressBarBtDeleteDevis != null) {
            btDeleteDevis.setVisibility(View.GONE);
            progressBarBtDeleteDevis.setVisibility(View.VISIBLE);
        }
    }

    /**
     * téléchargement en background du pdf selon son url
     * et enregistrement du fichier dans le dossier de stockage de l'application
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // Arguments arrive in the order given by dowloadAndSavePdf: URL first, then file name.
            String fileUrl = strings[0];
            String fileName = strings[1];

            File pdfFile = new File(storageDirectory, fileName);
            try {
                // createNewFile returns false and leaves an existing file in place; an IOException
                // is only printed, and the download still runs.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Writes the downloaded content into the file in the app's storage directory.
            Utils.downloadFile(fileUrl, pdfFile);
            // The viewer opens from this worker thread as soon as the download returns, and
            // openPdf then posts hideLoading to the UI.
            openPdf(fileName);
            return null;
        }
    }
}
