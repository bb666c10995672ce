/*
 * Builds the slide-up contract menu and runs each of its actions: calling or emailing customer
 * service, opening claim, bank and help screens, requesting contract documents, and downloading
 * the reimbursement form as a PDF. `init` must run first, because it stores the contract, the host
 * activity and the analytics tracker that every click handler reads, and it hides the buttons that
 * do not apply to the contract. The two network actions share one pattern. A confirmation or a
 * click starts a `@Background` method, which shows the shared progress dialog and calls the REST
 * service. On an unauthorized error it tries `refreshToken` once, guarded by `tokenRefreshTried`,
 * and that method replays the same request. Results, errors and dialog changes return to the main
 * thread through `@UiThread` methods.
 */
package fr.evbelix.assurone_android.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.CreateRibActivity_;
import fr.evbelix.assurone_android.activity.HelpActivity_;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.activity.sinistre.SinistreActivity_;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@SuppressWarnings({"AccessStaticViaInstance", "unused", "UnusedReturnValue"})
@EViewGroup(R.layout.menu_contextuel)
public class MenuContextuel extends LinearLayout {
    // Panel that hosts this menu, stored by `init` so that `closeMenu` can collapse it.
    private SlidingUpPanelLayout slidingLayout;

    private static final String TAG = "MenuContextuel";
    // The four document codes are sent as `Type_doc` in the request body, and
    // `openPopupDemandeDocument` switches on them to choose the confirmation text.
    private static final String RELEVER_INFORMATION = "RI";
    private static final String CARTE_VERTE = "CVDEFINITIVE";
    private static final String ATTEST_MRH = "ATT_MRH";
    private static final String ATTEST_SC0 = "ATT_SCO";

    // Set only in `init`, and every click handler sends an event through it, so a click before
    // `init` has run would hit a null tracker.
    private Tracker mTracker;
    // Private app files directory. `DownloadFile` writes into it and `openPdf` reads from it by
    // the same bare file name, so both resolve to the same file.
    private String storageDirectory;
    private Contrat contrat;
    // Host activity, used to reach the application's tracker, as the target of the custom toasts
    // and by the token refresh.
    private Activity activity;
    // A single dialog shared by both network flows; `progressDialog()` replaces it and
    // `progressDialogDismiss()` hides it.
    private ProgressDialog progressDialog;
    // Written on the main thread by click and dialog handlers and read on background threads,
    // hence `volatile`. It is reset to false at the start of each user action and set to true on
    // the first 401, so each action gets at most one token refresh and one replay.
    private volatile boolean tokenRefreshTried;

    @ViewById(R.id.menu_contextuel_layout)
    MenuContextuel menuContextuelLayout;
    @ViewById(R.id.bt_green_card)
    Button btCarteVerte;
    @ViewById(R.id.bt_received_info)
    Button btReleveInfo;
    @ViewById(R.id.bt_attest_mrh)
    Button btAttestMrh;
    @ViewById(R.id.bt_attest_sco)
    Button btAttestSco;
    @ViewById(R.id.bt_demande_remboursement)
    Button btDemandeRembours;
    @ViewById(R.id.bt_declarer_sinistre)
    Button btDeclarerSinistre;
    @ViewById(R.id.bt_follow_sinistre)
    Button btFollowSinistre;
    @ViewById(R.id.bt_bank)
    Button btBank;

    // Injected helper exposing two REST clients: `getRestService()` for the reimbursement download
    // and `getRestServicePost()` for document requests.
    @Bean
    AssurOneRestUtil restServiceUtil;

    public MenuContextuel(Context context) {
        super(context);
    }

    public MenuContextuel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Must be called after the views are injected, because it changes button visibility straight
    // away. It stores the contract and activity, resolves the storage directory and the tracker,
    // adapts the buttons to the contract's branch and to whether an IBAN piece exists, then keeps
    // the panel and attaches a logging listener.
    public void init(SlidingUpPanelLayout mLayout, Contrat c, Activity activity) {
        this.contrat = c;
        storageDirectory = getContext().getFilesDir().toString();
        this.activity = activity;

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();

        // Only MRH, SANTE and CHIEN_CHAT change visibility; any other branch keeps the visibility
        // set in the layout. For example, a SANTE contract loses the green card, information
        // statement and both claim buttons.
        switch (c.getBranche()){
            case MRH:
                btCarteVerte.setVisibility(View.GONE);
                btReleveInfo.setVisibility(View.GONE);
                btAttestSco.setVisibility(View.VISIBLE);
                btAttestMrh.setVisibility(View.VISIBLE);
                break;

            case SANTE:
                btCarteVerte.setVisibility(View.GONE);
                btReleveInfo.setVisibility(View.GONE);
                btDeclarerSinistre.setVisibility(View.GONE);
                btFollowSinistre.setVisibility(View.GONE);
                break;

            case CHIEN_CHAT:
                btCarteVerte.setVisibility(View.GONE);
                btReleveInfo.setVisibility(View.GONE);
                btDeclarerSinistre.setVisibility(View.GONE);
                btFollowSinistre.setVisibility(View.GONE);
                btDemandeRembours.setVisibility(View.VISIBLE);
                break;

        }

        // Looks for the first piece whose code is exactly "IBAN"; if none is found the
        // bank-details button is hidden, so it can only be reached for contracts that already have
        // an IBAN piece.
        boolean isIbanExist=false;
        for (Piece p: contrat.getListPieces()){
                if (p.getCode().equals("IBAN")){
                    isIbanExist=true;
                    break;
                }
        }

        if (!isIbanExist){
            btBank.setVisibility(View.GONE);
        }



        slidingLayout = mLayout;

        // The listener only logs offsets and state changes; it has no effect on the menu.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);
            }
        });
    }

    // `ACTION_DIAL` opens the dialer with the customer service number filled in and leaves the
    // user to place the call, so no call permission is involved.
    @Click(R.id.bt_call_conseillet)
    public void callConseiller() {
        Intent appel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getResources().getString(R.string.num_contacter_contrat)));
        getContext().startActivity(appel);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("appel service client")
                .setAction(AnalyticsApplication.CALL_EXT)
                .setLabel("menu contextuel contrat-appel service client")
                .build());
    }

    // Sends a plain-text email through a chooser. The subject is the contract-number label string
    // followed directly by the contract reference, with no separator added here.
    @Click(R.id.bt_write_customer_service)
    public void writeCustomerService() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.mail_contacter) });
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.numero_contrat) + contrat.getRefContrat());

        getContext().startActivity(Intent.createChooser(intent, "Choose an Email client"));

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("mail service client")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-mail service client")
                .build());
    }

    // Opens the claim declaration screen with the contract reference preset under
    // `init_refcontrat`.
    @Click(R.id.bt_declarer_sinistre)
    public void goToDeclarerSinistre(){
        Intent i = new Intent(getContext(), DeclarationSinistreActivity_.class);
        i.putExtra("init_refcontrat", contrat.getRefContrat());
        getContext().startActivity(i);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("decalration sinistre")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-declaration sinistre")
                .build());
    }

    // An empty `ref_sinistre_notification` is passed so the claims screen opens for the contract
    // rather than for a notified claim.
    @Click(R.id.bt_follow_sinistre)
    public void goToSuivreSinistre(){
        Intent i = new Intent(getContext(), SinistreActivity_.class);
        i.putExtra("ref_contrat", contrat.getRefContrat());
        i.putExtra("ref_sinistre_notification", "");
        getContext().startActivity(i);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("suivi sinistre")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-suivi sinistre")
                .build());
    }

    // The contract reference is passed under the `ref_devis` key, and `menu_contextuel` = true
    // lets the RIB screen know it was opened from this menu.
    @Click(R.id.bt_bank)
    public void goToCoordonneesBancaires(){
        Intent intent = new Intent(getContext(), CreateRibActivity_.class);
        intent.putExtra("ref_devis", contrat.getRefContrat());
        intent.putExtra("menu_contextuel", true);
        getContext().startActivity(intent);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("modifications bancaires")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-modifications bancaires")
                .build());
    }

    // The analytics event is sent as soon as the confirmation dialog opens, whether or not the
    // user then validates; the request itself is only sent from the dialog's validate button.
    @Click(R.id.bt_green_card)
    public void sendGreenCard() {
        openPopupDemandeDocument(CARTE_VERTE, true, false);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("demande carte verte")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-demande carte verte")
                .build());
    }

    @Click(R.id.bt_received_info)
    public void receivedInformation() {
        openPopupDemandeDocument(RELEVER_INFORMATION, true, false);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("demande de RI")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-demande de RI")
                .build());
    }

    @Click(R.id.bt_help)
    public void help() {
        Intent i = new Intent(getContext(), HelpActivity_.class);
        getContext().startActivity(i);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("aide")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-aide")
                .build());
    }

    @Click(R.id.bt_attest_mrh)
    public void sendAttestMrh() {
        openPopupDemandeDocument(ATTEST_MRH, true, false);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("demande attestation MRH")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-demande attestation MRH")
                .build());
    }

    @Click(R.id.bt_attest_sco)
    public void sendAttestSco() {
        openPopupDemandeDocument(ATTEST_SC0, true, false);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("demande attestation scolaire")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-demande attestation scolaire")
                .build());
    }

    // Resets the retry flag before the download so that a refresh used by an earlier action does
    // not block this one.
    @Click(R.id.bt_demande_remboursement)
    public void openRemboursement() {
        tokenRefreshTried = false;
        downloadDmdRemboursment();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("telechargement formulaire remboursement chiens chats")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("menu contextuel contrat-telechargement formulaire remboursement chiens chats")
                .build());
    }

    @Click(R.id.bt_close)
    public void closeMenu() {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    // Runs on a background thread. It fetches the reimbursement form's download URL and opens the
    // download popup when the response has no error message; otherwise it shows that message.
    @Background
    public void downloadDmdRemboursment() {
        progressDialog();

        try {
            // Headers are set on the shared client before every call, and the token is read fresh
            // each time, so the replay after `refreshToken` carries the new token.
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            Document.DLdocument dmdRemboursementChienChat = restServiceUtil.getRestService().getTelechargerDmdRemboursementChienChat();

            // A null error message means success; any non-null message, even an empty one, is
            // shown as an error.
            if (dmdRemboursementChienChat.getErreur().getMsg() == null) {
                openPopupDmdRemboursement(dmdRemboursementChienChat.getResultat());
            } else {
                displayError(dmdRemboursementChienChat.getErreur().getMsg());
            }

            progressDialogDismiss();
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getResources().getString(R.string.error_server_communication));

        } catch (RestCustomException e) {
            // First 401 for this action: the progress dialog is left showing and
            // `refreshToken(null, …)` is called. The null document type tells it to replay this
            // download. A second 401, or any other status, dismisses the dialog with a generic
            // error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken(null, false, false);
            } else {
                displayError(getResources().getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpClientErrorException e) {
            progressDialogDismiss();
            displayError(getResources().getString(R.string.app_error_client));
        }
    }

    // Posts a document request built by `buildJsonDemandeDocument`, with the same error handling
    // and single-retry rule as `downloadDmdRemboursment`, and passes its own arguments on to
    // `refreshToken` so the replay resends the identical request.
    @Background
    public void demandeDocument(String typeDoc, boolean byPost, boolean byMail) {
        progressDialog();

        try {
            restServiceUtil.getRestServicePost().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            ObjectNode innerObject = buildJsonDemandeDocument(typeDoc, byPost, byMail);

            ResultatWS dmdDocument = restServiceUtil.getRestServicePost().setDemandeDocument(innerObject);

            // `Boolean.TRUE.equals` treats a null or false result as failure, and the server's
            // error message is then shown.
            if (Boolean.TRUE.equals(dmdDocument.getResultat())) {
                displaySuccess(getResources().getString(R.string.demand_doc_success));
            } else {
                displayError(dmdDocument.getErreur().getMsg());
            }

            progressDialogDismiss();
        } catch (HttpServerErrorException | ResourceAccessException e) {
            progressDialogDismiss();
            displayError(getResources().getString(R.string.error_server_communication));

        }catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken(typeDoc, byPost, byMail);
            } else {
                displayError(getResources().getString(R.string.error_server_communication));
                progressDialogDismiss();
            }
        } catch (HttpClientErrorException e) {
            progressDialogDismiss();
            displayError(getResources().getString(R.string.app_error_client));
        }
    }

    // Performs the refresh in the background. Any result other than "OK" is shown as the error
    // text and ends the progress dialog. On "OK" the arguments pick what to replay: a null type
    // replays the reimbursement download, otherwise the document request.
    @Background
    public void refreshToken(String typeDoc, boolean byPost, boolean byMail) {
        String result = Utils.getInstance(getContext()).refreshToken(activity, getContext(), restServiceUtil);

        if (!result.equals("OK")) {
            displayError(result);
            progressDialogDismiss();
        } else {
            if (typeDoc == null) {
                downloadDmdRemboursment();
            } else if (typeDoc != null) {
                demandeDocument(typeDoc, byPost, byMail);
            }
        }
    }

    // With the menu buttons this yields, for a green card, `Type_doc` "CVDEFINITIVE", `Courrier`
    // true and `Email` false, along with the client id and contract reference.
    private ObjectNode buildJsonDemandeDocument(String typeDoc, boolean byPost, boolean byMail) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode innerObject = mapper.createObjectNode();
        innerObject.put("Id_client", Utils.getInstance(getContext()).getIdClient());
        innerObject.put("Ref_contrat", contrat.getRefContrat());
        innerObject.put("Type_doc", typeDoc);
        innerObject.put("Courrier", byPost);
        innerObject.put("Email", byMail);

        return innerObject;
    }

    // Shown on the main thread with the URL returned by the server. Cancel does nothing; Download
    // starts the file download and saves it under a name derived from the contract.
    @UiThread
    public void openPopupDmdRemboursement(final String urlDocument) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dl_dmd_remboursement_text)
                .setTitle(R.string.dl_dmd_remboursement)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // For contract reference "C12" and product "CHAT", the file is named
                        // "C12_CHAT_dmd_remboursement.pdf", so each contract and product keeps one
                        // file that a new download writes over.
                        String pdfFileName = contrat.getRefContrat() + "_" + contrat.getProduit() + "_dmd_remboursement.pdf";
                        dowloadAndSavePdf(urlDocument, pdfFileName);
                        dialog.cancel();
                        // The progress dialog is shown again for the download; `openPdf` dismisses
                        // it once the viewer has been launched.
                        progressDialog();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Dismisses any dialog still showing before creating a new one, so repeated calls leave only
    // the latest dialog referenced by the field.
    @UiThread
    public void progressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // `show` is a static factory, called here through the field; the final `true` makes it an
        // indeterminate spinner.
        progressDialog = progressDialog.show(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), getResources().getString(R.string.wait_minutes), true);
    }

    // Runs on the caller's thread, which is the main thread for the button handlers. An
    // unrecognised type leaves the message empty, but the dialog is still shown and can still send
    // the request.
    public void openPopupDemandeDocument(final String typeDoc, final boolean byPost, final boolean byMail) {
        String contentText = "";
        switch (typeDoc) {
            case RELEVER_INFORMATION:
                contentText = getResources().getString(R.string.demand_doc_ri);
                break;
            case CARTE_VERTE:
                contentText = getResources().getString(R.string.demand_doc_cv);
                break;
            case ATTEST_MRH:
                contentText = getResources().getString(R.string.demand_doc_attest);
                break;
            case ATTEST_SC0:
                contentText = getResources().getString(R.string.demand_doc_sco);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(contentText)
                .setTitle(R.string.demand_doc)
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The retry flag is reset only when the user validates, just before the
                        // background request starts.
                        tokenRefreshTried = false;
                        demandeDocument(typeDoc, byPost, byMail);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Runs the download on an `AsyncTask`; the arguments are positional: URL first, then file
    // name.
    public void dowloadAndSavePdf(final String url, final String name) {
        new DownloadFile().execute(url, name);
    }

    // Creates the target file, downloads into it and opens the PDF viewer, all on the task's
    // worker thread; there is no post-execute step.
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            File pdfFile = new File(storageDirectory, fileName);
            // If creating the file fails the error is only logged, and the download and viewer
            // launch still go ahead.
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Utils.downloadFile(fileUrl, pdfFile);
            // Called from the worker thread; the dialog dismissal inside `openPdf` still reaches
            // the main thread because `progressDialogDismiss` is `@UiThread`.
            openPdf(fileName);
            return null;
        }
    }

    // Builds a default viewer configuration and opens the file named `name` in the storage
    // directory as a file URI, then hides the progress dialog.
    public void openPdf(String name) {
        PdfActivityConfiguration config = new PdfActivityConfiguration.Builder(getContext()).build();
        Uri localDocument = Uri.fromFile(new File(storageDirectory, name));
        PdfActivity.showDocument(getContext(), localDocument, config);
        progressDialogDismiss();
    }

    // Shown on the main thread, so background methods can report failures directly.
    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(message, activity);
    }

    @UiThread
    public void displaySuccess(String message) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastSuccess(message, activity);
    }

    // Dismisses without clearing the field, so a later call on the same dialog is harmless and
    // `progressDialog()` can check `isShowing()` on it.
    @UiThread
    public void progressDialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
