/*
 * Collects the current-insurer and address details for the consumer-law step of a subscription. On
 * each start it reads the quote from the hosting SubscribeActivity and attaches one shared text
 * watcher to six fields; on each change the watcher restyles those fields and enables the validate
 * button only when all six are filled. onStop detaches the watcher again. Validation fills the
 * activity's subscription with the typed values and the quote's contract reference, saves it and
 * closes the fragment.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Souscription;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A simple {@link Fragment} subclass.
 */
@EFragment(R.layout.fragment_subsc_form_conso)
public class SubscribeFormConsoFragment extends Fragment {

    private static final String TAG = SubscribeFormConsoFragment.class.getSimpleName();

    @ViewById(R.id.assureur_subsc)
    EditText assureur;

    @ViewById(R.id.num_contrat_subsc)
    EditText refContrat;

    @ViewById(R.id.cp_subsc)
    EditText cp;

    @ViewById(R.id.loc_subsc)
    EditText localite;

    @ViewById(R.id.num_street_subsc)
    EditText numStreet;

    @ViewById(R.id.street_subsc)
    EditText street;

    @ViewById(R.id.add1_subsc)
    EditText address1;

    @ViewById(R.id.add2_subsc)
    EditText address2;

    @ViewById(R.id.bt_validate_form_conso)
    Button btValidate;

    /**
     * Set in onStart; validateConso depends on onStart having run before any click.
     */
    private SubscribeActivity subscribeActivity;
    private Contrat devis;
    private TextWatcher textWatcher;

    public SubscribeFormConsoFragment() {
        // Required empty public constructor
    }

    /**
     * The watcher is rebuilt on each start and shared by all six fields, so one keystroke in any
     * field re-evaluates all of them.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeActivity = (SubscribeActivity) getActivity();
        devis = subscribeActivity.getDevis();
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each of the six watched fields gets the complete style when it holds any text and
            // the plain style when it is empty; a field with only spaces counts as filled. The two
            // extra address fields are not checked.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!refContrat.getText().toString().isEmpty()) {
                    refContrat.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    refContrat.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!cp.getText().toString().isEmpty()) {
                    cp.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    cp.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!localite.getText().toString().isEmpty()) {
                    localite.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    localite.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!street.getText().toString().isEmpty()) {
                    street.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    street.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!numStreet.getText().toString().isEmpty()) {
                    numStreet.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    numStreet.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!assureur.getText().toString().isEmpty()) {
                    assureur.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    assureur.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                // Example: with five fields filled and the insurer name empty the button stays
                // disabled; typing one character into the insurer field enables it.
                btValidate.setEnabled(
                        !refContrat.getText().toString().isEmpty()
                        && !cp.getText().toString().isEmpty()
                        && !localite.getText().toString().isEmpty()
                        && !street.getText().toString().isEmpty()
                        && !numStreet.getText().toString().isEmpty()
                        && !assureur.getText().toString().isEmpty()
                );
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The button's enabled state is first computed on the first text change, so until then it
        // comes from the layout. The watcher is added on each onStart and removed in onStop.
        refContrat.addTextChangedListener(textWatcher);
        cp.addTextChangedListener(textWatcher);
        street.addTextChangedListener(textWatcher);
        numStreet.addTextChangedListener(textWatcher);
        localite.addTextChangedListener(textWatcher);
        assureur.addTextChangedListener(textWatcher);
    }

    /**
     * Removing the same watcher instance set in onStart keeps a new one from being stacked on each
     * restart.
     */
    @Override
    public void onStop() {
        refContrat.removeTextChangedListener(textWatcher);
        cp.removeTextChangedListener(textWatcher);
        street.removeTextChangedListener(textWatcher);
        numStreet.removeTextChangedListener(textWatcher);
        localite.removeTextChangedListener(textWatcher);
        assureur.removeTextChangedListener(textWatcher);
        super.onStop();
    }

    /**
     * Only builds a custom toast; the annotation asks for it to be run on the main thread.
     */
    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }

    /**
     * When the activity holds no subscription yet a new one is made, so the step can run first.
     */
    @Click(R.id.bt_validate_form_conso)
    public void validateConso() {
        Souscription souscription = subscribeActivity.getSouscription();
        if (souscription == null) souscription = new Souscription();
        // Number and street are joined with one space, e.g. "12" and "rue Haute" give "12 rue
        // Haute"; the two extra address fields are not used.
        String address = numStreet.getText().toString() + " " + street.getText().toString();
        souscription.completeStep1Conso(
                devis.getRefContrat(),
                true,
                refContrat.getText().toString(),
                assureur.getText().toString(),
                address,
                cp.getText().toString(),
                localite.getText().toString(),
                1);
        // The subscription is saved before the fragment is closed, so the activity already holds
        // the data when the fragment goes away.
        subscribeActivity.saveSouscriptions(souscription);
        subscribeActivity.closeFragment();
    }
}
