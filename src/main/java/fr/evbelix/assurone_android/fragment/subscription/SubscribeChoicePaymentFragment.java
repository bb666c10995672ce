package fr.evbelix.assurone_android.fragment.subscription;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.ApplicationConstants;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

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

/**
 * Display texts and buttons for payment mode selection (current mode,
 * choicePayment, prelevement ...)
 */
@EFragment(R.layout.fragment_subsc_fractio_choice)
public class SubscribeChoicePaymentFragment extends Fragment {

    private static final String TAG = SubscribeChoicePaymentFragment.class.getSimpleName();

    @ViewById(R.id.fractio_texte_subcr)
    TextView textFractionnement;
    @ViewById(R.id.mode_paiement_subcr)
    TextView textModePaiement;
    @ViewById(R.id.date_mode_paiement_subcr)
    TextView textDateModePaiement;
    @ViewById(R.id.layout_pay_mode)
    View layoutResumePayMode;
    @ViewById(R.id.layout_choice_pay_mode)
    View layoutChoicePayMode;
    @ViewById(R.id.progressBar_send_souscr)
    ProgressBar progressBarValidate;
    @ViewById(R.id.title_part)
    TextView titlePart;
    /**
     * rib_frame is also the container that SelectRibFragment and the RIB photo fragment are placed
     * into.
     */
    @ViewById(R.id.rib_frame)
    View ribFrame;
    @ViewById(R.id.bt_rib_validate)
    Button btRibValidate;
    @ViewById(R.id.layout_rib_text)
    View layoutRibText;
    @ViewById(R.id.iban_subcr)
    TextView ibanText;
    @ViewById(R.id.layout_progress_photo)
    View progressBar;
    @ViewById(R.id.photo_rib)
    TextView photoRib;

    private SubscribeActivity subscribeActivity;
    private Souscription souscription;
    private Contrat devis;
    //Format to get local euro
    private NumberFormat format = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);
    private volatile boolean tokenRefreshTried;

    @Override
    public void onStart() {
        super.onStart();
        // The host must be SubscribeActivity. The quote and the souscription are read from it
        // again on every start.
        subscribeActivity = (SubscribeActivity) getActivity();
        devis = subscribeActivity.getDevis();
        // text for fractionnement part
        textFractionnement.setText(subscribeActivity.getChoixFractionnement().getFractionnement() + " " + format
                .format(subscribeActivity.getChoixFractionnement().getMontant()));
        souscription = subscribeActivity.getSouscription();
        // A finished cotisation step takes priority over any direct navigation. When both pay
        // modes are offered, or neither, the choice layout stays for the user.
        if (souscription.isEndCotisation()) {
            //if the cotisation step is already done, show the recap again
            recapCotisation(true);
        } else if (!subscribeActivity.getChoixFractionnement().isPaiementCB() &&
                subscribeActivity.getChoixFractionnement().isPaiementPrelevement()) {
            //if the only pay mode is prelevement go directly to it
            goToPrelevement();
        } else if (subscribeActivity.getChoixFractionnement().isPaiementCB() &&
                !subscribeActivity.getChoixFractionnement().isPaiementPrelevement()) {
            //if the only pay mode is CB go directly to recap
            goToCB();
        }
    }

    /**
     * After choose of perfect payment mode in the customer offer, we go to recap
     */
    @Click(R.id.layout_mode_cb)
    public void goToCB() {
        //Record in souscription the mode of payment chosen
        souscription.setModePaiement(Souscription.MODE_PAIEMENT.CB.toString());
        // The chosen mode is saved through the activity at once, before the user validates.
        subscribeActivity.saveSouscriptions(souscription);
        layoutResumePayMode.setVisibility(View.VISIBLE);
        textModePaiement.setText(R.string.cb);
        //As the payment is automatic at every payment date, we don't need gray text under it
        textDateModePaiement.setVisibility(View.GONE);
        //Title part "Mode de paiement" no longer useful
        titlePart.setVisibility(View.GONE);
        layoutChoicePayMode.setVisibility(View.GONE);
        // Hiding rib_frame also hides any RIB selection shown earlier.
        ribFrame.setVisibility(View.GONE);
        //Display the ok button, only useful for the next step for the offer with several mode of payment
        btRibValidate.setVisibility(View.VISIBLE);
    }

    /**
     * After choose of payment by prelevement, we show the rib selection
     */
    @Click(R.id.layout_mode_prelevement)
    public void goToPrelevement() {
        //Record in souscrition the mode of payment chosen
        souscription.setModePaiement(Souscription.MODE_PAIEMENT.PRELEVEMENT.toString());
        subscribeActivity.saveSouscriptions(souscription);
        // rib_frame is shown before the transaction fills it. SelectRibFragment_ is used because
        // only it binds views and switches threads.
        ribFrame.setVisibility(View.VISIBLE);
        layoutResumePayMode.setVisibility(View.VISIBLE);
        textModePaiement.setText(R.string.prelevement_sepa);
        textDateModePaiement.setVisibility(View.VISIBLE);
        //Show the fragment to select a rib
        if (subscribeActivity.getSupportFragmentManager().findFragmentById(R.id.rib_frame) == null) {
            Fragment fragmentInit = new SelectRibFragment_();
            //Add fragment in backstack even if we have to destroy it
            subscribeActivity.getSupportFragmentManager().beginTransaction().replace(R.id.rib_frame, fragmentInit)
                    .addToBackStack(null).commit();
        }
        layoutChoicePayMode.setVisibility(View.GONE);
    }

    /**
     * Go to last resume page and send the subscription to the web service
     */
    @Click(R.id.bt_rib_validate)
    public void goToResume() {
        // Reread from the activity so that bank details picked in the RIB list are part of what is
        // sent.
        souscription = subscribeActivity.getSouscription();
        // onStart checks this flag to show the recap directly when the fragment is shown again.
        souscription.setEndCotisation(true);
        //Send the souscription to the server web service
        tokenRefreshTried = false;
        sendSouscription();
    }

    /**
     * Verify if rib and Bic are okay
     */
    @Background
    public void verifyIbanBic() {
        souscription = subscribeActivity.getSouscription();
        subscribeActivity.saveSouscriptions(souscription);
        try {
            subscribeActivity.getRestServiceUtil().getRestService()
                    .setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            ResultatWS verificationIbanBic = subscribeActivity.getRestServiceUtil().getRestService()
                    .getVerificationIbanBic(souscription.getPrelevementBic(), souscription.getPrelevementIban());
            // getResultat returns an Object. Here it must be a non-null Boolean for the cast and
            // unboxing to work.
            if (Boolean.TRUE.equals(verificationIbanBic.getResultat())) {
                //if bic and iban is ok, continue to recap
                recapCotisation(false);
            } else {
                displayError(verificationIbanBic.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                //the token looks obsolete for the web service,
                //we call for a refresh of the token
                refreshToken("verifyIbanBic", null);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        }
    }

    /**
     * Display layout recap with chosen rib
     */
    @UiThread
    public void recapCotisation(boolean isNewRib) {
        souscription = subscribeActivity.getSouscription();
        ribFrame.setVisibility(View.GONE);
        layoutChoicePayMode.setVisibility(View.GONE);
        layoutRibText.setVisibility(View.VISIBLE);
        //iban is masked
        String iban = Utils.getInstance(getContext()).ibanMask(souscription.getPrelevementIban());
        ibanText.setText(iban);
        //Only display photo text if the user want its own photo rib
        if (isNewRib) {
            photoRib.setVisibility(View.VISIBLE);
        }
        btRibValidate.setVisibility(View.VISIBLE);
    }

    /**
     * Send the souscription to the web service matching the branche of the devis
     */
    @Background
    public void sendSouscription() {
        // The down payment is copied from the quote before the JSON is built, so the payload
        // includes it.
        souscription.setAcompte(devis.getAcompte());
        ObjectNode innerObject = buildJsonSouscription(souscription);
        try {
            displayProgressBarValidate();
            subscribeActivity.getRestServiceUtil().getRestServicePost()
                    .setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            subscribeActivity.getRestServiceUtil().getRestServicePost().setHeader("Content-Type", "application/json");
            ResultatWS souscrire = null;
            // The branch picks the endpoint: AUTO and VSP use the auto endpoint; MOTO, CYCLO and
            // SCOOTER use the moto one; MRH has its own.
            if (devis.getBranche() == Branche.AUTO || devis.getBranche() == Branche.VSP) {
                souscrire = subscribeActivity.getRestServiceUtil().getRestServicePost()
                        .souscrireDevisAuto(innerObject);
            } else if (devis.getBranche() == Branche.MOTO || devis.getBranche() == Branche.CYCLO || devis
                    .getBranche() == Branche.SCOOTER) {
                souscrire = subscribeActivity.getRestServiceUtil().getRestServicePost()
                        .souscrireDevisMoto(innerObject);
            } else if (devis.getBranche() == Branche.MRH) {
                souscrire = subscribeActivity.getRestServiceUtil().getRestServicePost()
                        .souscrireDevisMRH(innerObject);
            }

            // A null error message means success. The result then holds the new contract
            // reference, read as a string.
            if (souscrire.getErreur().getMsg() == null) {
                //Return of the web service OK, and the new contract number is souscrire.getResultat()
                //record the souscription
                souscription.setNouveauRefContrat(souscrire.getResultat().toString());
                // The new reference is saved before the contract fetch that uses it.
                subscribeActivity.saveSouscriptions(souscription);
                //To continue we need the new contract for MRH and Auto to access documents
                updateNewContrat(souscrire.getResultat().toString());
            } else {
                hideProgressBarValidate();
                // display message error send by ws
                displayError(souscrire.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            hideProgressBarValidate();
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            // On 401 the validate progress stays visible. refreshToken hides it only on failure,
            // and the retry handles it otherwise.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                //the token looks obsolete for the web service,
                //we call for a refresh of the token
                refreshToken("sendSouscription", null);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBarValidate();
            }
        }
    }

    @Background
    public void refreshToken(String type, String nouveauRefContrat) {
        String result = Utils.getInstance(getContext())
                .refreshToken(subscribeActivity, getContext(), subscribeActivity.getRestServiceUtil());
        // After a successful refresh, an unknown type string does nothing. nouveauRefContrat is
        // used only by updateNewContrat; the other callers pass null.
        if (!result.equals("OK")) {
            // display message error send by ws
            displayError(result);
            hideProgressBarValidate();
        } else {
            //call the function before the refresh
            if (type.equals("verifyIbanBic"))
                verifyIbanBic();
            else if (type.equals("sendSouscription"))
                sendSouscription();
            else if (type.equals("updateNewContrat"))
                updateNewContrat(nouveauRefContrat);
        }
    }

    /**
     * Go to last recap
     */
    @UiThread
    public void goToRecap() {
        //change the state of souscription for recap fragment choice, then it becomes desaturate
        if (devis.getBranche() == Branche.MRH) {
            // Stored as the last saved step: MRH 2, a vehicle without photos 3, any other vehicle
            // 4.
            souscription.setDerniereEtapeSauvegarde(2);
        } else if (subscribeActivity.isWithoutPhotosVehicule()) {
            souscription.setDerniereEtapeSauvegarde(3);
        } else {
            souscription.setDerniereEtapeSauvegarde(4);
        }
        // Saved before closeFragment so the new step value is kept after this screen closes.
        subscribeActivity.saveSouscriptions(souscription);
        subscribeActivity.closeFragment();
    }

    /**
     * Read the new contract from the server and update it in realm
     */
    @Background
    public void updateNewContrat(final String nouveauRefContrat) {
        try {
            subscribeActivity.getRestServiceUtil().getRestService()
                    .setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            Contrat.Rcontrat rnouveauContrat = subscribeActivity.getRestServiceUtil().getRestService()
                    .getContrat(nouveauRefContrat, Utils.getInstance(getContext()).getIdClient());
            // Unlike the other calls, success here is a non-null result, not a null error message.
            if (rnouveauContrat.getResultat() != null) {
                hideProgressBarValidate();
                // Order: delete the quote by its old reference, store the new contract, then go to
                // the recap.
                RealmDB.deleteDevisRealm(devis.getRefContrat());
                RealmDB.updateContratRealm(rnouveauContrat.getResultat());
                goToRecap();
            } else {
                hideProgressBarValidate();
                displayError(rnouveauContrat.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            hideProgressBarValidate();
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                //the token looks obsolete for the web service,
                //we call for a refresh of the token
                refreshToken("updateNewContrat", nouveauRefContrat);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBarValidate();
            }
        }
    }

    //Build the JSON for the souscprion to match the right format and naming
    public ObjectNode buildJsonSouscription(Souscription souscription) {

        ObjectMapper mapper = new ObjectMapper();
        ObjectNode innerObject = mapper.createObjectNode();
        // Immatriculation and Km_compteur are sent for every branch except MRH. MRH payloads leave
        // them out.
        if (devis.getBranche() != Branche.MRH) {
            innerObject.put("Immatriculation", souscription.getImmatriculation());
            innerObject.put("Km_compteur", souscription.getKmCompteur());
        }
        innerObject.put("Id_client", Utils.getInstance(getContext()).getIdClient());
        innerObject.put("Ref_contrat", souscription.getRefContrat());
        innerObject.put("Branche", souscription.getBranche().toString());
        innerObject.put("Fractionnement", souscription.getFractionnement());
        innerObject.put("Mode_paiement", souscription.getModePaiement());
        innerObject.put("Date_effet", souscription.getDateEffet());
        innerObject.put("IsFromAppMobile", souscription.getIsFromAppMobile());
        innerObject.put("Acompte", souscription.getAcompte());
        innerObject.put("Application_loi_hamon", souscription.isApplicationLoiHamon());
        // Date_debut_hivernage is added only for the MOTO, CYCLO and SCOOTER branches.
        if (devis.getBranche() == Branche.MOTO || devis.getBranche() == Branche.CYCLO || devis.getBranche() == Branche
                .SCOOTER) {
            innerObject.put("Date_debut_hivernage", souscription.getDateDebutHivernage());
        }

        // The LoiHamon and CoordonneesBancaires objects are always included, even for CB payment,
        // with values taken as-is from the souscription.
        ObjectNode loiHamonObject = mapper.createObjectNode();
        loiHamonObject.put("Ref_Contrat_Loihamon", souscription.getRefContratLoiHamon());
        loiHamonObject.put("NomCie_Loihamon", souscription.getNomCieLoiHamon());
        loiHamonObject.put("Adresse_LoiHamon", souscription.getAdresseLoiHamon());
        loiHamonObject.put("CP_LoiHamon", souscription.getCpLoiHamon());
        loiHamonObject.put("Ville_LoiHamon", souscription.getVilleLoiHamon());
        // Putting an ObjectNode with putPOJO writes it as a nested JSON object.
        innerObject.putPOJO("LoiHamon", loiHamonObject);

        ObjectNode coordonneesBancairesObject = mapper.createObjectNode();
        coordonneesBancairesObject.put("Titulaire", souscription.getPrelevementTitulaire());
        coordonneesBancairesObject.put("BIC", souscription.getPrelevementBic());
        coordonneesBancairesObject.put("IBAN", souscription.getPrelevementIban());
        coordonneesBancairesObject.put("Etablissement", souscription.getPrelevementEtablissement());
        innerObject.putPOJO("CoordonneesBancaires", coordonneesBancairesObject);

        return innerObject;
    }

    @UiThread
    public void displayError(String msg) {
        // display message error send by ws
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }

    @UiThread
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Showing the photo progress also hides rib_frame, so the RIB list is not shown under
            // it.
            ribFrame.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void hideProgressBarValidate() {
        if (progressBarValidate != null) {
            btRibValidate.setVisibility(View.VISIBLE);
            progressBarValidate.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void displayProgressBarValidate() {
        if (progressBarValidate != null) {
            // INVISIBLE keeps the button's space, so the layout does not shift while the progress
            // bar is shown.
            btRibValidate.setVisibility(View.INVISIBLE);
            progressBarValidate.setVisibility(View.VISIBLE);
        }
    }
}
