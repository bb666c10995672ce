/*
 * Drives the screen where a client opens and signs a contract document and a SEPA mandate. Each
 * click resets the one-shot token-retry flag and starts background work. Opening fetches a
 * download URL from the REST service, saves the PDF under the app's files directory with a
 * DownloadFile task, and shows it in a PDF viewer. Signing calls the sign endpoint, fetches the
 * contract again, stores it in Realm, then collapses the signed row on the UI thread. An HTTP 401
 * triggers one token refresh, which re-runs the failed step by name, and a single progress dialog
 * spans each chain until its end or an error.
 */
package fr.evbelix.assurone_android.fragment.contrat;

import android.app.ProgressDialog;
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
import fr.evbelix.assurone_android.activity.ContratActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.fragment.subscription.SubscribeSignFragment;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.ResultatWS;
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
public class ContratSignFragment extends Fragment {

    private static final String TAG = SubscribeSignFragment.class.getSimpleName();
    /**
     * The incoherence code values compared in onStart and allIsSigned; they decide which of the
     * two documents still needs a signature.
     */
    private static final String MANDAT_NON_SIGNE = "MANDAT_NON_SIGNE";
    private static final String CONTRAT_NON_SIGNE = "CONTRAT_NON_SIGNE";

    /**
     * Internal files directory, set in onStart; the download task and openPdf both build the same
     * File from it and the document name, so the saved path and the opened path match.
     */
    private String storageDirectory;
    /**
     * The one dialog on screen; displayProgressDialog replaces it and progressDialogDismiss closes
     * it, both on the UI thread.
     */
    private ProgressDialog progressDialog;
    /**
     * Set before the first token refresh in a chain and cleared only by a click handler, so each
     * user action gets at most one refresh; volatile because background threads read and write it.
     * Example: signing gets a 401, refreshes and retries; if the following updateContratWS call
     * also gets a 401, the flag is already true and an error is shown instead of a second refresh.
     */
    private volatile boolean tokenRefreshTried;

    private Contrat contrat;
    private ContratActivity contratActivity;

    @ViewById(R.id.open_contrat)
    TextView openContrat;

    @ViewById(R.id.progressbar_open_doc_contrat)
    ProgressBar progressBarOpenDocContrat;

    @ViewById(R.id.open_sepa)
    TextView openSepa;

    @ViewById(R.id.progressbar_open_doc_sepa)
    ProgressBar progressBarOpenDocSepa;

    @ViewById(R.id.sign_contrat_layout)
    ExpandableRelativeLayout signContratLayout;

    @ViewById(R.id.progressbar_sign_contrat)
    ProgressBar progressBarSignContrat;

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
     * Reads the contract from the host activity, which must be a ContratActivity, and hides the
     * row that needs no signature. With MANDAT_NON_SIGNE only the SEPA row stays; with
     * CONTRAT_NON_SIGNE only the contract row stays; with any other code both rows stay, and the
     * final section never appears because allIsSigned tests only these two codes.
     */
    @Override
    public void onStart() {
        super.onStart();

        this.contratActivity = (ContratActivity) getActivity();
        this.contrat = contratActivity.getContrat();

        this.storageDirectory = getContext().getFilesDir().toString();
        // The activity's contextual menu button stays hidden while this screen is shown;
        // goToContratActivity makes it visible again.
        contratActivity.getBtOpenMenuContextuel().setVisibility(View.GONE);
        this.btOpenContrat.setText("Retour");
        if (contrat.getIncoherence().getCode().equals(MANDAT_NON_SIGNE)) {
            this.openContrat.setVisibility(View.GONE);
            this.signContratLayout.collapse();
        } else if (contrat.getIncoherence().getCode().equals(CONTRAT_NON_SIGNE)) {
            this.openSepa.setVisibility(View.GONE);
            this.signSepaLayout.collapse();
        }
    }

    @Click(R.id.open_contrat)
    public void openContrat() {
        // The flag is reset here rather than in openDocument, so a retry started by refreshToken
        // keeps it set and cannot refresh a second time.
        tokenRefreshTried = false;
        openDocument(true);
    }

    @Click(R.id.open_sepa)
    public void openSepa() {
        tokenRefreshTried = false;
        openDocument(false);
    }

    /**
     * Runs off the UI thread. Builds the local file name from the contract reference and product;
     * for example, reference R1 and product P give R1_P_contrat.pdf or R1_P_sepa.pdf. It asks the
     * service for the document's URL and hands that URL to the download task, and openPdf later
     * dismisses the dialog. A null response, or one carrying an error message, shows that message
     * or a generic one and dismisses the dialog.
     */
    @Background
    public void openDocument(Boolean isContrat) {
        try {
            // Add header for authentication
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            String nomDocumentLocal;
            Document.DLdocument response;

            displayProgressDialog();

            // Fetch the document to display
            if (isContrat) {
                nomDocumentLocal = contrat.getRefContrat() + "_" + contrat.getProduit() + "_contrat.pdf";
                response = contratActivity.getRestServiceUtil().getRestService().getVisualisationContratSignature(Utils.getInstance(getContext()).getIdClient(), contrat.getBranche().toString(), contrat.getProduit(), contrat.getRefContrat());
            } else {
                nomDocumentLocal = contrat.getRefContrat() + "_" + contrat.getProduit() + "_sepa.pdf";
                response = contratActivity.getRestServiceUtil().getRestService().getVisualisationMandatSEPA(Utils.getInstance(getContext()).getIdClient(), contrat.getBranche().toString(), contrat.getProduit(), contrat.getRefContrat());
            }
            // A response counts as a success only when its error object carries a null message.
            if (response != null && response.getErreur().getMsg() == null) {
                // call and download pdf from URL
                dowloadAndSavePdf(response.getResultat(), nomDocumentLocal);
            } else {
                displayError(response != null ? response.getErreur().getMsg() : getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e){
            // Si c'est une erreur d'authentication, on regénere le token
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // Regénérer le token
                refreshToken("openDocument", null, isContrat);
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
     * Refreshes the stored token through Utils; a result of "OK" re-runs the step named by type
     * with the same arguments. refContrat is read only for "updateContratWS" and is passed as null
     * otherwise. Any other result is shown as the error message, and the chain ends with the
     * dialog dismissed.
     */
    @Background
    public void refreshToken(String type, String refContrat, Boolean isContrat) {
        // Refresh Token Authentication
        String rafraichirToken = Utils.getInstance(getContext()).refreshToken(contratActivity, getContext(), contratActivity.getRestServiceUtil());
        if (!rafraichirToken.equals("OK")) {
            displayError(rafraichirToken);
            progressDialogDismiss();
        } else {
            if (type.equals("openDocument")) openDocument(isContrat);
            if (type.equals("signDocument")) signDocument(isContrat);
            if (type.equals("updateContratWS")) updateContratWS(refContrat, isContrat);
        }
    }

    @Click(R.id.bt_sign_contrat)
    public void signContrat() {
        tokenRefreshTried = false;
        signDocument(true);
    }

    @Click(R.id.bt_sign_sepa)
    public void signSepa() {
        tokenRefreshTried = false;
        signDocument(false);
    }

    /**
     * Signs the contract or the SEPA mandate for the stored client id and contract reference. On
     * success it leaves the dialog up and moves on to updateContratWS, so the dialog stays visible
     * until closeBtSigned or an error dismisses it. Error handling and the one-shot token refresh
     * follow openDocument.
     */
    @Background
    public void signDocument(Boolean isContrat) {
        try {
            // Add header for authentication
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            // Sign the contract or the SEPA mandate
            ResultatWS response;
            if (isContrat) {
                displayProgressDialog();
                response = contratActivity.getRestServiceUtil().getRestService().getSignerContrat(Utils.getInstance(getContext()).getIdClient(), contrat.getRefContrat());
            } else {
                displayProgressDialog();
                response = contratActivity.getRestServiceUtil().getRestService().getSignerMandatSepa(Utils.getInstance(getContext()).getIdClient(), contrat.getRefContrat());
            }
            if (response != null && response.getErreur().getMsg() == null) {
                updateContratWS(contrat.getRefContrat(), isContrat);
            } else {
                displayError(response != null ? response.getErreur().getMsg() : getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e){
            // Si c'est une erreur d'authentication, on regénere le token
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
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
     * Runs the download on an AsyncTask; the argument order, URL then name, must match
     * doInBackground's reads of strings[0] and strings[1].
     */
    public void dowloadAndSavePdf(String urlDoc, String nomDocument) {
        DownloadFile downloadFileTask = new DownloadFile();
        downloadFileTask.execute(urlDoc, nomDocument);
    }

    /**
     * Opens the file saved by DownloadFile in the PDF viewer activity with a default
     * configuration, then ends the open chain by dismissing the dialog.
     */
    public void openPdf(String nomDocument) {
        PdfActivityConfiguration config = new PdfActivityConfiguration.Builder(getContext()).build();
        File pdfFile = new File(this.storageDirectory, nomDocument);
        Uri localDocument = Uri.fromFile(pdfFile);
        PdfActivity.showDocument(getContext(), localDocument, config);

        progressDialogDismiss();
    }

    /**
     * Shows the final section, with the back button and an explanatory text, once the layout of
     * the one document that needed signing has collapsed. Example: with CONTRAT_NON_SIGNE, signing
     * the contract collapses signContratLayout, so the second test holds. The text depends on the
     * branch: MRH inserts the residence nature, CHIEN_CHAT and SANTE use fixed texts, and any
     * other branch inserts the getImmatriculation value.
     */
    public void allIsSigned() {
        if ((!signSepaLayout.isExpanded() && contrat.getIncoherence().getCode().equals(MANDAT_NON_SIGNE))
            || (!signContratLayout.isExpanded() && contrat.getIncoherence().getCode().equals(CONTRAT_NON_SIGNE))) {
            signatureContratLayout.setVisibility(View.VISIBLE);
            btOpenContrat.setVisibility(View.VISIBLE);
            infoOpenContrat.setVisibility(View.VISIBLE);
            if(contrat.getBranche() == Branche.MRH) {
                infoOpenContrat.setText(getString(R.string.info_open_contrat_mrh, contrat.getNatureResidence()));
            } else if(contrat.getBranche() == Branche.CHIEN_CHAT) {
                infoOpenContrat.setText(getString(R.string.info_open_contrat_cc));
            } else if(contrat.getBranche() == Branche.SANTE) {
                infoOpenContrat.setText(getString(R.string.info_open_contrat_sante));
            } else {
                infoOpenContrat.setText(getString(R.string.info_open_contrat, contrat.getImmatriculation()));
            }
        }
    }

    /**
     * Marks the signed row by collapsing its sign layout and placing the validated icon at the
     * right of its label, then dismisses the dialog that signDocument opened.
     */
    @UiThread
    public void closeBtSigned(Boolean isContrat) {
        if (isContrat) { // Contrat
            signContratLayout.collapse();
            openContrat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contrat_valide, 0);
        } else { // Sepa
            signSepaLayout.collapse();
            openSepa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contrat_valide, 0);
        }
        progressDialogDismiss();

        Handler handler = new Handler(); // Check the layouts once the collapse has had time to run
        handler.postDelayed(new Runnable() {
            public void run() {
                allIsSigned();
            }
        }, 400L);
    }

    @UiThread
    public void progressDialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pops this fragment off the back stack and restores the menu button hidden in onStart.
     */
    @Click(R.id.bt_open_contrat)
    public void goToContratActivity() {
        getFragmentManager().popBackStack();
        contratActivity.getBtOpenMenuContextuel().setVisibility(View.VISIBLE);
    }

    /**
     * After a signature, fetches the contract again and writes it to Realm before marking the row
     * signed. The contrat field is not replaced here, so allIsSigned keeps comparing the
     * incoherence code read in onStart.
     */
    @Background
    public void updateContratWS(String refContrat, Boolean isContrat) {
        try {
            // Add header for authentication
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            // call and get contrat.
            Contrat.Rcontrat response = contratActivity.getRestServiceUtil().getRestService().getContrat(refContrat, Utils.getInstance(getContext()).getIdClient());
            // When no contract comes back, only the progress dialog is dismissed.
            if (response.getResultat() != null) {
                // change contract
                Contrat contratWS = response.getResultat();
                // The Realm write comes before closeBtSigned, so the stored contract is up to date
                // by the time the row shows as signed.
                RealmDB.updateContratRealm(contratWS);
                closeBtSigned(isContrat);
            } else {
                progressDialogDismiss();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // Si c'est une erreur d'authentication, on regénere le token
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // Regénérer le token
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

    /**
     * Shows the message in the app's custom error toast; runs on the UI thread.
     */
    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(message, getActivity());
    }

    /**
     * Any dialog still showing is dismissed before a new indeterminate one opens, so the field
     * never loses track of a visible dialog.
     */
    @UiThread
    public void displayProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(getContext(),
            getResources().getString(R.string.pull_to_refresh_refreshing_label),
            getResources().getString(R.string.wait_minutes),
            true);
    }

    /**
     * Creates the target file under storageDirectory, downloads the URL into it, and then opens
     * it. If createNewFile fails, only the stack trace is printed and the download is still
     * attempted. openPdf runs at the end of doInBackground, after Utils.downloadFile returns.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String nomDocument = strings[1];

            File pdfFileName = new File(storageDirectory, nomDocument);
            try {
                pdfFileName.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Utils.downloadFile(fileUrl, pdfFileName);
            openPdf(nomDocument);
            return null;
        }
    }
}
