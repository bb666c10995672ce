/*
 * Collects bank details (holder, bank, IBAN, BIC) for a quote reference, asks the server to check
 * the IBAN/BIC pair, and on success stores them and closes. onCreate reads the quote reference and
 * the contextual-menu flag from the intent. onStart then shows or hides the picture fragment frame
 * and attaches one shared TextWatcher that formats the IBAN and enables the validate button;
 * onStop detaches it. A click starts verifyIbanBic on a background thread, and every UI change
 * goes through the @UiThread helpers. A first 401 triggers one token refresh, after which the
 * whole check runs again.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.fragment.MenuContxtPictureRibFragment_;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@SuppressLint("Registered")
@EActivity(R.layout.activity_create_rib)
public class CreateRibActivity extends AppCompatActivity {

    private static final String TAG = CreateRibActivity.class.getSimpleName();

    @Bean
    AssurOneRestUtil restServiceUtil;

    @ViewById(R.id.rib_write_bic)
    EditText textBic;

    @ViewById(R.id.rib_write_iban)
    EditText textIban;

    @ViewById(R.id.bt_create_rib_validate)
    Button btValidate;

    @ViewById(R.id.progressBar_create_rib)
    ProgressBar progressBar;

    @ViewById(R.id.rib_bank_account_name)
    EditText bankAccountName;

    @ViewById(R.id.rib_bank_name)
    EditText bankName;

    @ViewById(R.id.frame_choice_gallery_photo)
    FrameLayout frameChoiceGalleryPhoto;

    /**
     * Quote reference from the intent, or null when the extra is absent. It is the key for finding
     * the pending souscription in the stored map and the contract in Realm.
     */
    private String refDevis;

    /**
     * True when opened from the contextual menu. It shows the picture fragment, skips the
     * souscription and contract lookup on success, and makes back close the screen directly.
     */
    public boolean isMenuContextuel;
    private TextWatcher textWatcher;
    /**
     * Set after one refresh attempt so that a second 401 ends with an error instead of looping. It
     * is reset on each click and is volatile because background methods write and read it.
     */
    private volatile boolean tokenRefreshTried;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            refDevis = intent.getStringExtra("ref_devis");
            isMenuContextuel = intent.getBooleanExtra("menu_contextuel", false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isMenuContextuel) {

            frameChoiceGalleryPhoto.setVisibility(View.VISIBLE);

            // Needed because onStart runs again after every stop. Without this check, each return
            // to the screen would stack another fragment in the frame.
            if (getSupportFragmentManager().findFragmentById(R.id.frame_choice_gallery_photo) == null) {
                Fragment pictureFragment = new MenuContxtPictureRibFragment_();
                // The fragment goes on the back stack, which is why onBackPressed calls finish
                // directly in this mode; otherwise a back press would only pop the fragment.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_choice_gallery_photo, pictureFragment)
                        .addToBackStack(null)
                        .commit();
            }

        } else {
            frameChoiceGalleryPhoto.setVisibility(View.GONE);
        }

        // A new watcher is built on each start, and onStop removes it so listeners don't pile up
        // across start/stop cycles.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!bankAccountName.getText().toString().isEmpty()) {
                    bankAccountName.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    bankAccountName.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                if (!bankName.getText().toString().isEmpty()) {
                    bankName.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    bankName.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                if (!textIban.getText().toString().isEmpty()) {
                    textIban.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));

                    // Editing the Editable from inside onTextChanged fires this watcher again. In
                    // that nested call the length is no longer a multiple of 5, so the IBAN is
                    // left alone.
                    final char space = ' ';

                    // verify if you are entering a space in middle and delete it
                    if (textIban.getText().length() > 0 &&
                            textIban.getText().length() % 5 == 0) {
                        final char c = textIban.getText().charAt(textIban.getText().length() - 1);
                        if (space == c) {
                            textIban.getText().delete(textIban.getText().length() - 1, textIban.getText().length());
                        }
                    }

                    // add a space always after 4 characters
                    if (textIban.getText().length() > 0 &&
                            textIban.getText().length() % 5 == 0) {
                        final char c = textIban.getText().charAt(textIban.getText().length() - 1);
                        // Example: typing the fifth character of FR761 gives length 5 and a single
                        // part, so a space is inserted before the last character, giving FR76 1.
                        // Once the text splits into more than six parts, no further space is
                        // added.
                        if (TextUtils.split(textIban.getText().toString(), String.valueOf(space)).length <= 6) {
                            textIban.getText().insert(textIban.getText().length() - 1, String.valueOf(space));
                        }
                    }

                } else {
                    textIban.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                if (!textBic.getText().toString().isEmpty()) {
                    textBic.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    textBic.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                // Validate is enabled only when all four fields are non-empty; the format itself
                // is left to the server check.
                btValidate.setEnabled(!bankAccountName.getText().toString().isEmpty() && !bankName.getText().toString().isEmpty() && !textIban.getText().toString().isEmpty() && !textBic.getText().toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        bankAccountName.addTextChangedListener(textWatcher);
        bankName.addTextChangedListener(textWatcher);
        textIban.addTextChangedListener(textWatcher);
        // setFilters replaces any filters set in the layout. The 33-character limit counts the
        // inserted spaces too.
        textIban.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(33)});
        textBic.addTextChangedListener(textWatcher);
        textBic.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    @Override
    protected void onStop() {
        bankAccountName.removeTextChangedListener(textWatcher);
        bankName.removeTextChangedListener(textWatcher);
        textIban.removeTextChangedListener(textWatcher);
        textBic.removeTextChangedListener(textWatcher);
        super.onStop();
    }

    @Click(R.id.bt_create_rib_validate)
    public void btValidateNewRib() {
        // Reset here so each new validation may try one token refresh.
        tokenRefreshTried = false;
        verifyIbanBic();
    }

    @Background
    public void verifyIbanBic() {

        // Remove space in iban
        String ibanWithoutSpace = textIban.getText().toString().replaceAll(" ", "");

        try {
            displayProgressBar();

            // Header
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");

            //REQUETE
            ResultatWS verificationIbanBic = restServiceUtil.getRestService().getVerificationIbanBic(textBic.getText().toString(), ibanWithoutSpace);

            // Boolean.TRUE.equals treats a null result as a failed check instead of throwing while
            // unboxing.
            if (Boolean.TRUE.equals(verificationIbanBic.getResultat())) {

                if (!isMenuContextuel) {

                    // On met à jour l'objet souscription dans la liste et on le sauve
                    Souscription s = getSouscription();

                    // A pending souscription for refDevis takes priority; the stored contract is
                    // only looked up when no souscription exists.
                    if (s != null) {
                        s.setPrelevementEtablissement(bankName.getText().toString());
                        s.setPrelevementTitulaire(bankAccountName.getText().toString());
                        s.setPrelevementBic(textBic.getText().toString());
                        s.setPrelevementIban(ibanWithoutSpace);
                        s.setEndCotisation(true);
                        saveSouscriptions(s);

                    } else {
                        // Contrat : mise à jour du rib
                        Contrat c = RealmDB.getContratDevisRealm(refDevis);
                        if (c != null) {
                            updateInfoRib(bankAccountName.getText().toString(), bankName.getText().toString(), textBic.getText().toString(), ibanWithoutSpace);
                        } else {
                            // Nothing holds these bank details: the screen stays open and says so.
                            Log.e(TAG, "getSouscription() & getContrat() is null");
                            hideProgressBar();
                            displayError(getString(R.string.error));
                            return;
                        }
                    }

                } else {
                    //MAJ du rib par le menu contextuel
                    updateInfoRib(bankAccountName.getText().toString(), bankName.getText().toString(), textBic.getText().toString(), ibanWithoutSpace);
                }

                // Both the contextual and the non-contextual success paths end here. The error
                // branch above returns early, so the screen stays open in that case.
                hideProgressBar();
                finish();

            } else {
                // Shows the server's own rejection message and leaves the screen open so the user
                // can correct the fields.
                hideProgressBar();
                displayError(verificationIbanBic.getErreur().getMsg());
            }


        } catch (HttpServerErrorException e) {
            // Spring raises this for 5xx responses; its message is shown as is and the user can
            // press validate again.
            hideProgressBar();
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            // A first 401 leaves the progress bar visible, because refreshToken either re-runs this
            // whole check or hides the bar on failure. A second 401 for the same check and other
            // statuses show a generic message, not the server's.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // Refresh token
                refreshToken();
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (ResourceAccessException |
                HttpClientErrorException e) {
            // Network failures and client errors show the exception message and restore the
            // validate button.
            hideProgressBar();
            displayError(e.getMessage());
        }

    }

    @Background
    public void refreshToken() {

        // Runs on a background thread. Only the literal OK counts as success; any other returned
        // string is shown as the error text.
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);

        if (!result.equals("OK")) {
            displayError(result);
            hideProgressBar();
        } else {
            // Reload method
            verifyIbanBic();
        }

    }

    /**
     * Runs on the UI thread, logs a debug line and shows the success toast. verifyIbanBic then
     * hides the progress bar and finishes.
     */
    @UiThread
    public void updateInfoRib(String titulaire, String etablissement, String bic, String iban) {
        Log.d(TAG, "WS HS");
        displaySuccess(R.string.menu_rib_success);
    }

    @Click(R.id.textview_create_rib_cancel)
    public void cancelRib() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In contextual mode, finish closes the screen without first popping the fragment entry;
        // otherwise the default back handling applies.
        if (isMenuContextuel) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posted to the UI thread so the background check can call it. A new ToastCustom is created
     * for each message.
     */
    @UiThread
    public void displaySuccess(int msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastSuccess(getString(msg), this);
    }

    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(msg, this);
    }

    /**
     * Returns the pending souscription stored under the current quote reference, or null when the
     * map has no entry for it.
     */
    public Souscription getSouscription() {

        HashMap<String, Souscription> listSouscr = Utils.getInstance(getApplicationContext()).getListSouscriptions();
        Souscription souscr = listSouscr.get(refDevis);

        return souscr;
    }

    /**
     * Puts the souscription under its own contract reference and writes the whole map back through
     * Utils.
     */
    public void saveSouscriptions(Souscription souscr) {

        HashMap<String, Souscription> listSouscriptions = Utils.getInstance(getApplicationContext()).getListSouscriptions();
        listSouscriptions.put(souscr.getRefContrat(), souscr);

        Utils.getInstance(getApplicationContext()).saveListSouscriptions(listSouscriptions);
    }

    public String getRefDevis() {
        return refDevis;
    }

    public AssurOneRestUtil getRestServiceUtil() {
        return restServiceUtil;
    }

    public FrameLayout getFrameChoiceGalleryPhoto() {
        return frameChoiceGalleryPhoto;
    }

    @UiThread
    public void hideProgressBar() {
        // Does nothing while progressBar isn't bound. When the bar hides, the validate button it
        // replaced comes back.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            btValidate.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space so the layout doesn't shift, and an invisible
            // button takes no clicks while the request runs.
            btValidate.setVisibility(View.INVISIBLE);
        }
    }

}
