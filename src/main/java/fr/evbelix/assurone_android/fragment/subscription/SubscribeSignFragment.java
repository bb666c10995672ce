/*
 * Drives the signing step of a subscription: the user previews the contract or the SEPA mandate as
 * a PDF, signs each one through the REST service, and once the required signatures are done the
 * fragment reveals the button to the contract screen. Each network action runs in the background:
 * it sets the headers, calls the service, and on success chains to the next step. For a preview
 * that step is the download and then the PDF viewer; for a signature it is a contract refresh, a
 * local database update and the collapse of the signed block. A 401 triggers one token refresh,
 * which replays the failed action by name, guarded by tokenRefreshTried, which each click resets.
 * Completion is read from the expanded state of the two sign blocks, so collapsing a block is what
 * marks its document as signed.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfActivity;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@EFragment(R.layout.fragment_subsc_sign)
public class SubscribeSignFragment extends Fragment {

    @ViewById(R.id.open_contrat)
    TextView openContrat;
    @ViewById(R.id.progressbar_open_doc_contrat)
    ProgressBar progressBarOpenDocContrat;
    @ViewById(R.id.open_sepa)
    TextView openSepa;
    @ViewById(R.id.progressbar_open_doc_sepa)
    ProgressBar progressBarOpenDocSepa;
    /**
     * Expanded while the contract still awaits signature; closeBtSigned collapses it and
     * allIsSigned reads that state.
     */
    @ViewById(R.id.sign_contrat_layout)
    ExpandableRelativeLayout signContratLayout;
    @ViewById(R.id.progressbar_sign_contrat)
    ProgressBar progressBarSignContrat;
    /**
     * Expanded while the mandate awaits signature; collapsed at start for card payment, so it
     * never counts as pending then.
     */
    @ViewById(R.id.sign_sepa_layout)
    ExpandableRelativeLayout signSepaLayout;
    @ViewById(R.id.progressbar_sign_sepa)
    ProgressBar progressBarSignSepa;
    @ViewById(R.id.signature_contrat_layout)
    View signatureContratLayout;
    @ViewById(R.id.bt_sign_contrat)
    Button btSignContrat;
    @ViewById(R.id.bt_sign_sepa)
    Button btSignSepa;
    @ViewById(R.id.info_open_contrat)
    TextView infoOpenContrat;
    @ViewById(R.id.bt_open_contrat)
    Button btOpenContrat;

    /**
     * Only the latest dialog is kept: displayProgressDialog replaces the reference, so
     * progressDialogDismiss closes the most recent one.
     */
    private ProgressDialog progressDialog;
    private Souscription souscription;
    private SubscribeActivity subscribeActivity;
    /**
     * Reference of the contract being subscribed, read in onStart; used in PDF file names, in
     * every service call and in the intent to the contract screen.
     */
    private String nouveauRefContrat;
    private Contrat contrat;
    /**
     * Private app files directory; DownloadFile writes the PDF there and openPdf reads the same
     * path, so both must use the same name.
     */
    private String storageDirectory;
    /**
     * Allows one token refresh per user action: each click handler clears it, a 401 sets it before
     * the retry, and a second 401 on the retried call shows an error instead of refreshing again.
     * Volatile because it is written on the UI thread and read on background threads.
     */
    private volatile boolean tokenRefreshTried;

    private static final String TAG = SubscribeSignFragment.class.getSimpleName();

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start from the host activity; the cast requires the host to be a
        // SubscribeActivity.
        subscribeActivity = (SubscribeActivity) getActivity();
        contrat = subscribeActivity.getDevis();
        storageDirectory = getContext().getFilesDir().toString();
        souscription = subscribeActivity.getSouscription();
        nouveauRefContrat = souscription.getNouveauRefContrat();
        //Si c'est le paiement par carte : on cache le document Sepa
        if (souscription.getModePaiement().equals("cb")) {
            openSepa.setVisibility(View.GONE);
            // Collapsing here means the SEPA block already counts as signed in the first test of
            // allIsSigned.
            signSepaLayout.collapse();
        }
    }

    /**
     * Visualisation du Contrat
     */
    @Click(R.id.open_contrat)
    public void openContrat() {
        // Cleared so this new click gets its own single token refresh attempt.
        tokenRefreshTried = false;
        openDocument(true);
    }

    /**
     * Visualisation du mandat Sepa
     */
    @Click(R.id.open_sepa)
    public void openSepa() {
        tokenRefreshTried = false;
        openDocument(false);
    }

    /**
     * Ouverture du document : Contrat / Sepa
     */
    @Background
    public void openDocument(Boolean isContrat) {
        try {
            // Headers are set on the shared rest service before each call so the current token is
            // sent, including the new one after a refresh.
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            //Déclaration de la classe du document et du nom du document
            Document.DLdocument visulisationDocument;
            // Built as reference_product_type.pdf; for example reference "C1" and product "AUTO"
            // give "C1_AUTO_contrat.pdf" or "C1_AUTO_sepa.pdf".
            String pdfFileName;

            // Both branches show the dialog before the call; it is closed by openPdf after the
            // download, or by the error paths below.
            if (isContrat) {
                //On active le Progressbar
                displayProgressDialog();
                //Définition du nom du document
                pdfFileName = nouveauRefContrat + "_" + contrat.getProduit() + "_" + "contrat" + ".pdf";
                //Appel du WS
                visulisationDocument = subscribeActivity.getRestServiceUtil().getRestService().getVisualisationContratSignature(Utils.getInstance(getContext()).getIdClient(), contrat.getBranche().toString(), contrat.getProduit(), nouveauRefContrat);

            } else {
                //On active le Progressbar
                displayProgressDialog();
                //Définition du nom du document
                pdfFileName = nouveauRefContrat + "_" + contrat.getProduit() + "_" + "sepa" + ".pdf";
                //Appel du WS
                visulisationDocument = subscribeActivity.getRestServiceUtil().getRestService().getVisualisationMandatSEPA(Utils.getInstance(getContext()).getIdClient(), contrat.getBranche().toString(), contrat.getProduit(), nouveauRefContrat);
            }
            // Success means a non-null response whose error message is null; getResultat then
            // holds the URL given to the downloader, and the dialog stays open until openPdf.
            if (visulisationDocument != null && visulisationDocument.getErreur().getMsg() == null) {
                //Téléchargement du document
                dowloadAndSavePdf(visulisationDocument.getResultat(), pdfFileName);

            } else {
                //Existence d'une erreur
                displayError(visulisationDocument != null ? visulisationDocument.getErreur().getMsg() : getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            // Server errors and an unreachable host both get the communication error message.
            progressDialogDismiss();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // On a 401 the dialog is closed and the same action is retried after the token
            // refresh.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                progressDialogDismiss();
                // The action name and isContrat let refreshToken call openDocument again for the
                // same document.
                refreshToken("openDocument", null, isContrat);
            } else {
                displayError(getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpClientErrorException e) {
            // Client HTTP errors that are not a RestCustomException get the client error message.
            progressDialogDismiss();
            displayError(getString(R.string.app_error_client));
        }
    }

    /**
     * Refreshes the token and, on the exact result "OK", replays the action named by type:
     * "openDocument", "signDocument" or "updateContratWS"; refContrat is only used by the last.
     * Any other result string is shown as the error, and an unknown type does nothing after a
     * successful refresh.
     */
    @Background
    public void refreshToken(String type, String refContrat, Boolean isContrat) {
        //Appel de la méthode pour rafraichir le token
        String result = Utils.getInstance(getContext()).refreshToken(subscribeActivity, getContext(), subscribeActivity.getRestServiceUtil());
        if (!result.equals("OK")) {
            displayError(result);
            progressDialogDismiss();
        } else {
            if (type.equals("openDocument")) {
                openDocument(isContrat);

            } else if (type.equals("signDocument")) {
                signDocument(isContrat);

            } else if (type.equals("updateContratWS")) {
                updateContratWS(refContrat, isContrat);
            }

        }
    }

    @Click(R.id.bt_sign_contrat)
    public void signContrat() {
        // Cleared so this signing gets its own single token refresh attempt.
        tokenRefreshTried = false;
        signDocument(true);
    }

    @Click(R.id.bt_sign_sepa)
    public void signSepa() {
        tokenRefreshTried = false;
        signDocument(false);
    }

    /**
     * Signature Contrat / Sepa
     */
    @Background
    public void signDocument(Boolean isContrat) {
        // On success the dialog is not dismissed here: updateContratWS keeps it until
        // closeBtSigned or an error path closes it.
        try {
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            //Déclaration du résultat de la signature
            ResultatWS signature;

            if (isContrat) {
                //On active le Progressbar
                displayProgressDialog();
                //Appel du WS
                signature = subscribeActivity.getRestServiceUtil().getRestService().getSignerContrat(Utils.getInstance(getContext()).getIdClient(), nouveauRefContrat);
            } else {
                //On active le Progressbar
                displayProgressDialog();
                //Appel du WS
                signature = subscribeActivity.getRestServiceUtil().getRestService().getSignerMandatSepa(Utils.getInstance(getContext()).getIdClient(), nouveauRefContrat);
            }
            // Same success test as for previews: non-null response and null error message; the
            // contract is then re-fetched to store its new status.
            if (signature != null && signature.getErreur().getMsg() == null) {
                //Appel du Webservice pour récupérer le contrat
                updateContratWS(nouveauRefContrat, isContrat);

            } else {
                //Existence d'une erreur
                displayError(signature != null ? signature.getErreur().getMsg() : getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // Same single-retry rule as openDocument, replaying signDocument for the same
            // document.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                progressDialogDismiss();
                refreshToken("signDocument", null, isContrat);
            } else {
                displayError(getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpClientErrorException e) {
            progressDialogDismiss();
            displayError(getString(R.string.app_error_client));
        }

    }

    /**
     * Téléchargement du document pdf
     */
    public void dowloadAndSavePdf(String url, String name) {
        // Arguments go in the order url then file name, the order doInBackground reads them.
        new DownloadFile().execute(url, name);
    }

    /**
     * Lecture du document téléchargé
     */
    public void openPdf(String name) {
        //Configuration de Pspdf
        PdfActivityConfiguration config = new PdfActivityConfiguration.Builder(getContext()).build();

        //Lecture du document téléchargé
        Uri localDocument = Uri.fromFile(new File(storageDirectory, name));
        // Opens the local file in the PDF viewer activity with the default configuration, then
        // closes the dialog shown by openDocument.
        PdfActivity.showDocument(getContext(), localDocument, config);

        progressDialogDismiss();
    }

    /**
     * Quand tout est signé
     */
    public void allIsSigned() {
        // A collapsed block counts as signed. The final section shows when both blocks are
        // collapsed, or when payment is "cb" and the contract block is collapsed; for example a
        // card subscription passes the test right after the contract is signed.
        if ((!signSepaLayout.isExpanded() && !signContratLayout.isExpanded())
                || (souscription.getModePaiement().equals("cb") && !signContratLayout.isExpanded())) {
            signatureContratLayout.setVisibility(View.VISIBLE);
            btOpenContrat.setVisibility(View.VISIBLE);
            infoOpenContrat.setVisibility(View.VISIBLE);
            // Home contracts mention the residence nature in the info text; other branches show
            // the vehicle registration from the subscription.
            if (contrat.getBranche() == Branche.MRH) {
                infoOpenContrat.setText(getString(R.string.info_open_contrat_mrh, contrat.getNatureResidence()));
            } else {
                infoOpenContrat.setText(getString(R.string.info_open_contrat, souscription.getImmatriculation()));
            }
        }
    }

    @UiThread
    public void closeBtSigned(Boolean isContrat) {
        // Collapses the block of the signed document and puts the validated icon on the right of
        // its link.
        if (isContrat) {
            signContratLayout.collapse();
            openContrat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contrat_valide, 0);
        } else {
            signSepaLayout.collapse();
            openSepa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contrat_valide, 0);
        }
        progressDialogDismiss();
        // un délais pour que l'utilisateur puisse voir son action
        Handler handler = new Handler();
        // The Handler is created on the main thread here, so allIsSigned also runs there after the
        // 400 ms pause.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                allIsSigned();
            }
        }, 400); //0.4 seconds
    }

    /**
     * Aller à la page pour les actions sur le contrat
     */
    @Click(R.id.bt_open_contrat)
    public void goToContratActivity() {
        // Opens the contract screen for the new reference; CLEAR_TOP removes the activities above
        // an existing instance of it in the back stack.
        Intent i = ContratActivity_.getIntent(getContext(), nouveauRefContrat, false);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Classe pour le téléchargement du document
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Runs on the AsyncTask worker: creates the file in storageDirectory, downloads the URL
         * into it, then opens it. A failed createNewFile is only logged, and the download and
         * opening still go ahead.
         */
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            File pdfFile = new File(storageDirectory, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //Téléchargement du document sur le téléphone
            Utils.downloadFile(fileUrl, pdfFile);

            //Affichage du document
            openPdf(fileName);
            // The result type is Void, so null is the only value to return.
            return null;
        }
    }

    /**
     * Appel du Webservice pour récupérer le contrat pour mettre à jour son statut
     */
    @Background
    public void updateContratWS(String refContrat, Boolean isContrat) {
        // The success path is the end of a signature: the stored contract is updated and the
        // signed block collapsed.
        try {
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            //Appel du webservice de récupération du contrat par son numero de contrat
            Contrat.Rcontrat rcontrat = subscribeActivity.getRestServiceUtil().getRestService().getContrat(refContrat, Utils.getInstance(getContext()).getIdClient());
            // With a null result an error is shown and the block stays expanded.
            if (rcontrat.getResultat() != null) {
                // The fetched contract is saved locally before closeBtSigned, so the stored status
                // is already updated when the final section appears.
                Contrat contrat = rcontrat.getResultat();
                //Appel du réalm pour maj le contrat
                RealmDB.updateContratRealm(contrat);
                closeBtSigned(isContrat);
            } else {
                displayError(getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // The dialog stays open during this refresh; the retried call dismisses it on its
                // success or error paths, and a failed refresh dismisses it in refreshToken.
                refreshToken("updateContratWS", refContrat, isContrat);
            } else {
                displayError(getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpClientErrorException e) {
            progressDialogDismiss();
            displayError(getString(R.string.app_error_client));
        }
    }

    @UiThread
    public void displayError(String message) {
        // Shows the message in the app's error toast; being @UiThread, background methods can call
        // it directly.
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(message, getActivity());
    }

    @UiThread
    public void displayProgressDialog() {
        // The true flag makes the progress indeterminate; the new dialog replaces the stored
        // reference.
        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label)
                , getResources().getString(R.string.wait_minutes), true);
    }

    @UiThread
    public void progressDialogDismiss() {
        // Guards calls made before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
