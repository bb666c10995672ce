package fr.evbelix.assurone_android.fragment.subscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.Utils;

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
 * Fragment for saving all informations about vehicle: immatriculation and kilometer. And check all data from web service.
 */
@EFragment(R.layout.fragment_subsc_immatriculation)
public class SubscribeImmatFragment extends Fragment {

    /** Tag for debugging logs. */
    @SuppressWarnings("unused")
    private static final String TAG = SubscribeImmatFragment.class.getSimpleName();

    /** Field for vehicle immatriculation. */
    @ViewById(R.id.text_immat_subsc)
    EditText immatField;

    /** Label for kilometer field. */
    @ViewById(R.id.text_km_subsc)
    TextView textKm;

    /** Field for kilometer. */
    @ViewById(R.id.km_subsc)
    EditText kmField;

    /** Button to validate form and go to next fragment. */
    @ViewById(R.id.bt_validate_immat)
    Button btValidate;

    /** Information about the effect date guarantee. */
    @ViewById(R.id.text_date_garantie)
    TextView dateEffectGarantie;

    /** ProgressBar which is displayed when there is a web service request processed. */
    @ViewById(R.id.progressBarImmat)
    ProgressBar progressBarImmat;

    /** Activity which containes this fragment. */
    private SubscribeActivity subscribeActivity;

    /** Contract generated in previous fragment. */
    private Contrat devis;

    private TextWatcher textWatcher;

    private volatile boolean tokenRefreshTried;

    /**
     * Method for managing events when the fragment starts.
     */
    @Override
    public void onStart() {
        // The fragment is expected to be hosted by SubscribeActivity. The cast fails for any other
        // host activity.
        super.onStart();

        subscribeActivity = (SubscribeActivity) getActivity();

        //get contract generated in previous fragment
        devis = subscribeActivity.getDevis();

        //button enabled
        setEnabledBtValidate();

        // A single watcher serves both fields. Any change in either field restyles both and
        // re-evaluates the button.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //immat field
                if (!immatField.getText().toString().isEmpty()){
                    immatField.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));

                } else {
                    immatField.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                //km field
                if (!kmField.getText().toString().isEmpty()){
                    kmField.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));

                } else {
                    kmField.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                //button enabled
                setEnabledBtValidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        //filter for EditText which send the content in uppercase
        immatField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        //listener on field
        immatField.addTextChangedListener(textWatcher);

        //km field
        kmField.addTextChangedListener(textWatcher);

        // With no kilometre limit, the km field is hidden. Its text is then neither required to
        // enable the button nor checked, but it is still passed as is, possibly empty, into the
        // subscription.
        if (!devis.isKmLimite()) {
            kmField.setVisibility(View.GONE);
            textKm.setVisibility(View.GONE);
        }

        //guarantee effect date field
        dateEffectGarantie.setText(devis.getDateEffet());

        //immatriculation
        if (devis.getImmatriculation() != null) {
            // The watchers and the upper-case filter are attached before this call. The prefilled
            // registration is therefore upper-cased, styled as complete and enables the button.
            immatField.setText(devis.getImmatriculation());
        }
    }

    @Override
    public void onStop() {
        immatField.removeTextChangedListener(textWatcher);
        kmField.removeTextChangedListener(textWatcher);
        super.onStop();
    }

    /**
     * Method for unfolding the next fragment. This fragment is responsable about date guarantie effect.
     */
    @Click(R.id.bt_validate_immat)
    public void nextScreen(){
        //checks the vehicle immatriculation
        tokenRefreshTried = false;
        verifyImmat();

        //close keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it is only called while a text field has
        // input focus.
        if (imm.isAcceptingText()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Method for activating or not the button according to text entered in fields.
     */
    public void setEnabledBtValidate(){
        // The registration is always required, and the kilometre value only when the contract is
        // km-limited. For example, with isKmLimite() false, "AB123CD" with an empty km field
        // enables the button.
        if ((!(immatField.getText().toString().isEmpty()) && !kmField.getText().toString().isEmpty() && devis.isKmLimite())
                || (!(immatField.getText().toString().isEmpty()) && !devis.isKmLimite())) {
            btValidate.setEnabled(true);
        } else {
            btValidate.setEnabled(false);
        }
    }

    /**
     * Method in charge of check the vehicle immatriculation with the web service.
     */
    @Background
    public void verifyImmat(){
        // This body runs on a background thread. Every view change goes through the @UiThread
        // methods.
        try{
            //display progressBar
            displayProgressBar();

            //set header for send token
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");

            //web service call
            final ResultatWS verifImmat = subscribeActivity.getRestServiceUtil().getRestService().getVerifImmatriculation(devis.getBranche().toString(),immatField.getText().toString());

            //web service verify vehicule immatriculation
            if(Boolean.TRUE.equals(verifImmat.getResultat())){
                //hide progressBar
                hideProgressBar();

                //go to next fragment
                goToDateEffect();
            } else {
                //hide progressBar
                hideProgressBar();

                //warning popup
                popupWarningImmat();
            }
        }catch(HttpServerErrorException|ResourceAccessException|HttpClientErrorException e){
            //hide progressBar
            hideProgressBar();

            //display error
            displayError(e.getMessage());
        }catch (RestCustomException e){
            //no token
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried){
                tokenRefreshTried = true;
                //refresh token
                refreshToken();
            }else {
                //display error
                displayError(getString(R.string.error_server_communication));

                //hide progressBar
                hideProgressBar();
            }
        }
    }

    /**
     * Method for refresh Token, then checks the immatriculation again.
     */
    @Background
    public void refreshToken(){
        String result = Utils.getInstance(getContext()).refreshToken(subscribeActivity,getContext(), subscribeActivity.getRestServiceUtil());
        // Any result other than "OK" is taken as an error text and shown to the user as is.
        if(!result.equals("OK")){
            //display error
            displayError(result);

            //hide progressBar
            hideProgressBar();
        }else {
            //call function
            verifyImmat();
        }
    }

    /**
     * Method for displays the popup warning about the vehicle immatriculation, if it entered it isn't correct.
     */
    @UiThread
    public void popupWarningImmat(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.notif_immat)
                .setTitle(R.string.notification)
                .setPositiveButton(R.string.num_contacter_contrat, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_DIAL only opens the dialer with the number filled in and never
                        // places the call itself. The same string resource is both the button
                        // label and the number.
                        Intent appel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ getString(R.string.num_contacter_contrat)));
                        getContext().startActivity(appel);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //nothing
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Method for gone to the next fragment. Save all data kilometer,immatriculation,... And inform the subscription SubscribeDateFragment.
     */
    @UiThread
    public void goToDateEffect(){
        // The check may end after the fragment has left its activity: there is no step to show.
        if (!isAdded()) {
            return;
        }
        //Get the subscription from the activity
        Souscription souscription = subscribeActivity.getSouscription();

        //check if the subscription is null
        if(souscription == null){
            // This is the first pass through this step, so no subscription has been saved on the
            // activity yet.
            souscription = new Souscription();
        }

        //complete subscription with client id, contract reference, branch, immatriculation, kilometers and effect date
        souscription.completeStep1Immat(Utils.getInstance(getContext()).getIdClient(), devis.getRefContrat(),
                                        devis.getBranche(), immatField.getText().toString(), kmField.getText().toString(),
                                        dateEffectGarantie.getText().toString(), 0);

        //save subscription
        subscribeActivity.saveSouscriptions(souscription);

        //go to date fragment
        SubscribeDateFragment_ fragment_date = new SubscribeDateFragment_();
        // The transaction is added to the back stack, so Back returns here. onStart then runs
        // again and refills the registration from the contract. The check may end after the
        // state is saved, when the user has left the app: the step is shown all the same.
        getFragmentManager().beginTransaction().replace(R.id.subscribe_frame, fragment_date).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Method for displays toast error.
     * @param msg content error message.
     */
    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }

    /**
     * Method for hide progress bar and dislay the button.
     */
    @UiThread
    public void hideProgressBar() {
        // Views are null once the view is destroyed, so a result arriving after that changes
        // nothing. btValidate is cleared at the same time as the progress bar, so one check covers
        // both.
        if (progressBarImmat != null) {
            progressBarImmat.setVisibility(View.GONE);
            btValidate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method for displays the progress bar and hide the button.
     */
    @UiThread
    public void displayProgressBar() {
        if (progressBarImmat != null) {
            progressBarImmat.setVisibility(View.VISIBLE);
            btValidate.setVisibility(View.INVISIBLE);
        }
    }
}
