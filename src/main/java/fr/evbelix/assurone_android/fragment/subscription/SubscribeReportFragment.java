/*
 * Shows the last summary step of a subscription before payment and lets the user download the
 * general conditions as a PDF. onStart either closes the step, when a flag kept by Utils says the
 * payment screen succeeded, or fills the summary views from the quote and subscription held by
 * SubscribeActivity, with extra fields for the MRH branch. The pay button is enabled only while
 * all three consent toggles are checked, and it starts PayboxActivity_ with the new contract
 * reference. A download asks the REST service for the document URL on a background thread and
 * retries once after a token refresh on 401. An AsyncTask then writes the file under the app files
 * directory and opens it in PdfActivity.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfActivity;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.PayboxActivity_;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Conducteur;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.ApplicationConstants;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@EFragment(R.layout.fragment_subsc_report)
public class SubscribeReportFragment extends Fragment {
    private static final String TAG = SubscribeReportFragment.class.getSimpleName();

    @ViewById(R.id.right_arrow_synthese)
    ImageView arrow;

    @ViewById(R.id.syntheseExpandableLayout)
    ExpandableRelativeLayout syntheseExpandableLayout;

    @ViewById(R.id.subscriber_value)
    TextView subscriber;

    @ViewById(R.id.txt_driver)
    TextView textDriver;

    @ViewById(R.id.driver_value)
    TextView driver;

    @ViewById(R.id.guarantee_value)
    TextView guarantee;

    @ViewById(R.id.capital_value)
    TextView capital;

    @ViewById(R.id.obj_value)
    TextView obj;

    @ViewById(R.id.type_value)
    TextView type;

    @ViewById(R.id.address_value)
    TextView address;

    @ViewById(R.id.info_mrh)
    View layoutMrh;

    @ViewById(R.id.price_value)
    TextView price;

    @ViewById(R.id.payementmode_value)
    TextView payementMode;

    @ViewById(R.id.date_value)
    TextView date;

    @ViewById(R.id.acompte_value)
    TextView acompte;

    @ViewById(R.id.cond_generales)
    TextView dlCondition;

    @ViewById(R.id.progressBar_dl)
    ProgressBar progressBar;

    @ViewById(R.id.read_conditions_toggle)
    ToggleButton readConditions;

    @ViewById(R.id.give_info_toggle)
    ToggleButton giveInformation;

    @ViewById(R.id.legal_notice_toggle)
    ToggleButton legalNotice;

    @ViewById(R.id.btPay)
    Button btPay;


    /**
     * Both this and devis are read again from SubscribeActivity on every onStart, so they hold the
     * activity's current objects each time the fragment becomes visible.
     */
    private Souscription souscription;

    private Contrat devis;

    /**
     * Formats both the amount and the deposit with the same currency locale, so the two lines on
     * screen match.
     */
    private NumberFormat format = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);

    private SubscribeActivity subscribeActivity;

    /**
     * Set just before a download is handed to DownloadFile; DownloadFile and openPdf both join it
     * with the file name, so they write and read the same path.
     */
    private String storageDirectory;

    /**
     * Limits each download to one token refresh. It is reset on the main thread by a click and set
     * on a background thread, hence volatile.
     */
    private volatile boolean tokenRefreshTried;

    @Override
    public void onStart() {
        super.onStart();

        // The cast holds only while the host activity is a SubscribeActivity; any other host
        // throws ClassCastException here.
        subscribeActivity = (SubscribeActivity) getActivity();
        devis = subscribeActivity.getDevis();
        souscription = subscribeActivity.getSouscription();

        // Back from payment: store the last saved step, then close. MRH stores 3; other branches
        // store 4 when vehicle photos are skipped and 5 otherwise, so a car quote without photos
        // stores 4.
        if (Utils.getInstance(getContext()).isPayboxSuccess()) {//redirection aprés paybox

            if (devis.getBranche() == Branche.MRH) {
                souscription.setDerniereEtapeSauvegarde(3);
            } else {

                if (subscribeActivity.isWithoutPhotosVehicule())
                    souscription.setDerniereEtapeSauvegarde(4);
                else
                    souscription.setDerniereEtapeSauvegarde(5);

            }

            // The flag is cleared only after saving and closing; while it stays true, every
            // onStart takes this branch and never fills the views.
            subscribeActivity.saveSouscriptions(souscription);
            //close fragment
            subscribeActivity.closeFragment();
            //remettre à false
            Utils.getInstance(getContext()).saveIsPayboxSuccess(false);
        } else {


            subscriber.setText(devis.getSouscripteur().getPrenom() + " " + devis.getSouscripteur().getNom());
            guarantee.setText(devis.getFormule());
            // Joins the formatted amount, the ttc string and the payment split text with single
            // spaces.
            price.setText(format.format(souscription.getMontant()) + " " + getString(R.string.ttc) + " " + souscription.getFractionnement());
            payementMode.setText(souscription.getModePaiement());
            date.setText(souscription.getDateEffet());
            acompte.setText(format.format(souscription.getAcompte()) + " " + getString(R.string.ttc));

            // For non-MRH quotes the first driver of type PRINCIPALE is shown; if none matches,
            // driverName stays null and the view is set with null.
            if (devis.getBranche() != Branche.MRH) {
                String driverName=null;
                for (Conducteur c : devis.getListConducteurs()) {
                    if (c.getTypeConducteur() == Conducteur.TypeConducteur.PRINCIPALE) {
                         driverName = c.getPrenom() + " " + c.getNom();
                        break;
                    }
                }
                driver.setText(driverName);
            }else{
                // MRH reuses the driver row to show the occupant status. The info_mrh block is
                // only ever made visible here, so its starting visibility comes from the layout.
                textDriver.setText(R.string.occupant);
                driver.setText(devis.getQualiteOccupant());
                //Mrh, afficher info sup
                layoutMrh.setVisibility(View.VISIBLE);
                capital.setText(devis.getCapitalMobiler());
                obj.setText(devis.getObjetValeur());
                type.setText(devis.getNatureResidence());
                address.setText(devis.getCodePostal() + " " + devis.getCommune());
            }

        }


    }

    @Click(R.id.item_detail_synthese)
    public void openLayout() {
        // The arrow follows isExpanded as read right after toggle: 90 degrees when expanded, -90
        // otherwise.
        syntheseExpandableLayout.toggle();
        if (syntheseExpandableLayout.isExpanded())
            arrow.setRotation(90);
        else arrow.setRotation(-90);

    }

    @Click(R.id.cond_generales)
    public void downloadCondGeneral() {
        // The document comes from the local Realm store by contract reference; when none is
        // stored, the click does nothing.
        Document document = RealmDB.getDocumentRealm(souscription.getNouveauRefContrat(), "CG");//code pour les conditions général
        if (document != null) {
            // Reset on each click so every new download gets its own single token retry.
            tokenRefreshTried = false;
            getTelechargerDocument(document);
        }
    }

    @Click({R.id.give_info_toggle, R.id.read_conditions_toggle, R.id.legal_notice_toggle})
    public void activeButton() {
        // Called after each toggle or row click; the button is enabled only when all three toggles
        // are checked at that moment.
        if (readConditions.isChecked()
                && giveInformation.isChecked()
                && legalNotice.isChecked())
            btPay.setEnabled(true);
        else btPay.setEnabled(false);
    }

    @Click(R.id.layout_read_conditions_toggle)
    public void clikOnToggleCondition() {
        // A row click can only check its toggle, never uncheck it; unchecking needs a click on the
        // toggle itself.
        readConditions.setChecked(true);
        activeButton();
    }

    @Click(R.id.layout_give_info_toggle)
    public void clikOnToggleInfo() {
        giveInformation.setChecked(true);
        activeButton();
    }

    @Click(R.id.layout_legal_notice_toggle)
    public void clikOnToggleNotive() {
        legalNotice.setChecked(true);
        activeButton();
    }

    @Click(R.id.btPay)
    public void payAcompte() {
        Intent intent = new Intent(getContext(), PayboxActivity_.class);
        intent.putExtra("ref_contrat", souscription.getNouveauRefContrat());
        intent.putExtra("num_quittance", "");
        startActivity(intent);
    }

    @Background
    public void getTelechargerDocument(Document doc) {
        displayProgressBar();
        try {
            // Headers are set on the shared REST service before each request, so the current token
            // from Utils is used, including the one just renewed by refreshToken.
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            // Passes the client id, document code, branch name, product and contract reference. A
            // null resultat means the server answered with an error message instead of a URL.
            Document.DLdocument documentUrl = subscribeActivity.getRestServiceUtil().getRestService().getTelechargerDocumentContrat(Utils.getInstance(getContext()).getIdClient(), doc.getCode(), doc.getBranche().toString(), devis.getProduit(), doc.getRefContrat());

            if (documentUrl.getResultat() != null) {
                // For contract reference "R1", product "AUTO" and code "CG" the file name is
                // "R1_AUTO_CG.pdf", so each document of a contract gets its own file.
                String pdfFileName = doc.getRefContrat() + "_" + devis.getProduit() + "_" + doc.getCode() + ".pdf";

                // Must be set before dowloadAndSavePdf, because the AsyncTask and openPdf read
                // this field rather than receiving the path.
                storageDirectory = getContext().getFilesDir().toString();

                dowloadAndSavePdf(documentUrl.getResultat(), pdfFileName);

            } else {
                hideProgressBar();
                displayError(documentUrl.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            hideProgressBar();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // On 401 the progress bar stays visible: refreshToken renews the token and calls this
            // method again. A second 401 for the same download is shown as an error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken(doc);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }

        } catch (HttpClientErrorException e) {
            // Client-side HTTP errors that are not handled above show a separate client error
            // message.
            hideProgressBar();
            displayError(getString(R.string.app_error_client));
        }
    }

    @Background
    public void refreshToken(Document doc) {
        // Utils.refreshToken returns "OK" on success; any other string is shown to the user as the
        // error text.
        String result = Utils.getInstance(getContext()).refreshToken(subscribeActivity, getContext(), subscribeActivity.getRestServiceUtil());
        if (!result.equals("OK")) {
            displayError(result);
            hideProgressBar();
        } else {
            // Retries with the renewed token; tokenRefreshTried is already true, so a second 401
            // ends in an error.
            getTelechargerDocument(doc);
        }
    }

    public void dowloadAndSavePdf(String url, String name) {
        // Arguments go in URL then name order, matching the indexes read in doInBackground.
        new DownloadFile().execute(url, name);
    }

    public void openPdf(String name) {

        PdfActivityConfiguration config =
                new PdfActivityConfiguration.Builder(getContext()).
                        build();

        // Built from the same storageDirectory and name that DownloadFile wrote to. The progress
        // bar is hidden only after the viewer is started.
        Uri localDocument = Uri.fromFile(new File(storageDirectory, name));
        PdfActivity.showDocument(getContext(), localDocument, config);
        hideProgressBar();
    }

    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(message, getActivity());
    }

    @UiThread
    public void hideProgressBar() {
        // The view fields are set to null when the view is destroyed, so a callback arriving after
        // that does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            dlCondition.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            dlCondition.setVisibility(View.GONE);
        }
    }


    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            // createNewFile returns false when the file already exists. An IOException is only
            // printed, and the download is still tried.
            File pdfFile = new File(storageDirectory, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Utils.downloadFile(fileUrl, pdfFile);
            // Opens the viewer straight after Utils.downloadFile returns, still inside the task's
            // worker method.
            openPdf(fileName);

            return null;
        }
    }

}
