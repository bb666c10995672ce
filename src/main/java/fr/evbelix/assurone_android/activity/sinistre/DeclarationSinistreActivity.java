/*
 * Lets the user declare a claim against one of their stored contracts and send it to the server.
 * Contracts come from the local database into the model spinner. Picking one loads that contract's
 * claim natures in the background and shows the damage input that matches its branch: the auto
 * view, the moto view or free text. On validation, the chosen nature, date and damages go into a
 * JSON body that is posted. The nature load and the posting share one pattern: on a 401 they
 * refresh the token once and retry, and each has its own guard flag for this.
 */
package fr.evbelix.assurone_android.activity.sinistre;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.DrawerActivity;
import fr.evbelix.assurone_android.components.SinistreAuto;
import fr.evbelix.assurone_android.components.SinistreMoto;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.NatureSinistre;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.ApplicationConstants;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@SuppressWarnings("ALL")
@SuppressLint("Registered")
@EActivity(R.layout.activity_declaration_sinistre)
public class DeclarationSinistreActivity extends DrawerActivity {

    /**
     * Log tag used when preselecting a contract fails.
     */
    private static final String TAG = DeclarationSinistreActivity.class.getSimpleName();

    @ViewById(R.id.spinner_nature)
    Spinner spinnerNature;
    @ViewById(R.id.spinner_model)
    Spinner spinnerModel;
    @ViewById(R.id.sinistre_auto_layout)
    SinistreAuto sinistreAutoLayout;
    @ViewById(R.id.sinistre_moto_layout)
    SinistreMoto sinistreMotoLayout;
    @ViewById(R.id.sinistre_mrh_text)
    EditText sinistreMrhText;
    @ViewById(R.id.text_date_damage)
    EditText damageDate;
    @ViewById(R.id.schema_layout)
    RelativeLayout schema;
    @ViewById(R.id.option_fleche)
    ImageView optionfleche;
    @ViewById(R.id.bt_validate_sinistre)
    Button buttonValidate;
    @ViewById(R.id.text_option)
    TextView optionText;
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;
    @ViewById(R.id.progressbar_send_declaration_sinistre)
    ProgressBar progressBarSend;
    @ViewById(R.id.progressBarNatureSinistre)
    ProgressBar progressBarNature;
    @Bean
    AssurOneRestUtil restServiceUtil;


    /**
     * Assigned in onStart, so it exists before the date field can be clicked.
     */
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Starts at the time the activity was created. The picker changes only year, month and day, so
     * the time of day stays the creation time.
     */
    private Calendar calendar;
    /**
     * ISO UTC form of calendar, refreshed by updateLabelDate and sent as the claim date.
     */
    private String dateSinistre;

    /**
     * Natures returned for the current contract. The nature spinner shows their labels in the same
     * order.
     */
    private List<NatureSinistre> listNatureSinistre;
    /**
     * Same order as the model spinner's entries, so a spinner position indexes this list directly.
     */
    List<Contrat> listContrat;

    /**
     * Reference of the contract selected in the model spinner. It stays null until the first
     * selection and is read when the JSON is built.
     */
    private String refContrat = null;
    /**
     * Contract reference passed by the caller to preselect its entry, if that contract is in the
     * list.
     */
    private String initRefContrat;

    /**
     * Each flag allows one token refresh per attempt. They are volatile because background threads
     * set them while the UI thread resets them.
     */
    private volatile boolean tokenRefreshTriedNature;
    private volatile boolean tokenRefreshTriedDeclaration;


    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the current time, which the date field shows until the user picks another day.
        calendar = Calendar.getInstance();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Intent intent = getIntent();
        if (intent != null) {
            // The extra may be absent, leaving null, and then no preselection is made.
            initRefContrat = intent.getStringExtra("init_refcontrat");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        toolbarTitle.setText(R.string.declare_damage);
        // Each start rebuilds the contract list from the database and shows the calendar's date
        // again.
        addItemSpinnerModel();
        updateLabelDate();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelDate();
            }
        };
    }

    // Add items into spinner dynamically
    public void addItemSpinnerModel() {
        // Builds parallel lists from the same contracts: display labels for the adapter and
        // references for matching initRefContrat to a position.
        listContrat = RealmDB.getContratsForSinistreRealm();
        if (listContrat != null && listContrat.size() > 0) {

            List<String> listModel = listContratToString(listContrat);

            List<String> listRefContrat = new ArrayList<>();
            for (Contrat c : listContrat) {
                listRefContrat.add(c.getRefContrat());
            }

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listModel);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerModel.setAdapter(dataAdapter);
            if (initRefContrat != null && listRefContrat.contains(initRefContrat)) {
                try {
                    // The index in listRefContrat is the spinner position, because both lists
                    // follow listContrat's order.
                    int item = listRefContrat.indexOf(initRefContrat);
                    spinnerModel.setSelection(item);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            // With no eligible contract, every damage input is hidden and validation is disabled,
            // so nothing can be sent.
            sinistreAutoLayout.setVisibility(View.GONE);
            sinistreMotoLayout.setVisibility(View.GONE);
            sinistreMrhText.setVisibility(View.GONE);
            optionText.setText("");
            buttonValidate.setEnabled(false);
        }
    }

    @Background
    public void updateNatureSinistre(String refContrat) {
        displayProgressBarNature();
        try {
            // Headers go on the shared REST service before each call, so the current token is
            // used.
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(this).getToken());

            Sinistre.RnatureSinistre rsinistre = restServiceUtil.getRestService().getNaturesSinistres(refContrat);
            // A null result leaves the nature spinner with its previous entries.
            if (rsinistre.getResultat() != null) {
                listNatureSinistre = rsinistre.getResultat();

                List<String> listNature = listNatureToLibelle(listNatureSinistre);
                updateSpinnerNatureSinistre(listNature);
            }

        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // On the first 401, refreshToken reruns this method with the same reference. A second
            // 401 while the flag is set shows an error, so the retry cannot loop.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedNature) {
                tokenRefreshTriedNature = true;
                refreshToken(refContrat, null);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        } catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
        } finally {
            // Runs on success and on every caught error, so the spinner never stays loading.
            hideProgressBarNature();
        }
    }

    @UiThread
    public void updateSpinnerNatureSinistre(List<String> listNature) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listNature);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNature.setAdapter(dataAdapter);
        spinnerNature.setPrompt(getString(R.string.nature_damage));
        hideProgressBarNature();
    }

    @ItemSelect(R.id.spinner_model)
    public void selectModel(boolean selected, int position) {
        // Each selection clears the nature retry flag and reloads natures for the chosen contract.
        refContrat = listContrat.get(position).getRefContrat();
        tokenRefreshTriedNature = false;
        updateNatureSinistre(refContrat);
        Branche branche = listContrat.get(position).getBranche();

        //branche auto
        if (branche == Branche.AUTO || branche == Branche.CCAR || branche == Branche.VSP) {
            sinistreAutoLayout.init(refContrat);
            sinistreAutoLayout.setVisibility(View.VISIBLE);
            sinistreMrhText.setVisibility(View.GONE);
            sinistreMotoLayout.setVisibility(View.GONE);
            optionText.setText(getString(R.string.damage_option_detail));
        }
        //branche moto
        else if (branche == Branche.MOTO || branche == Branche.CYCLO || branche == Branche.SCOOTER) {
            sinistreMotoLayout.init(refContrat);
            sinistreMotoLayout.setVisibility(View.VISIBLE);
            sinistreAutoLayout.setVisibility(View.GONE);
            sinistreMrhText.setVisibility(View.GONE);
            optionText.setText(getString(R.string.damage_option_detail));
        }
        //branche mrh
        else if (branche == Branche.MRH) {
            sinistreMrhText.setVisibility(View.VISIBLE);
            sinistreAutoLayout.setVisibility(View.GONE);
            sinistreMotoLayout.setVisibility(View.GONE);
            optionText.setText(getString(R.string.damage_option_detail_mrh));
        }

    }

    /**
     * One label per contract, kept in order. An MRH contract of type "appartement", postal code
     * 75001 and commune "paris" gives "APPARTEMENT 75001 PARIS". Any other contract with marque
     * "abc" and plate "ab-123-cd" gives "ABC AB-123-CD".
     */
    private List<String> listContratToString(List<Contrat> list) {
        List<String> listResult = new ArrayList<>();
        for (Contrat c : list) {
            if (c.getBranche() == Branche.MRH) {
                listResult.add(c.getTypeHabitation().toUpperCase() + " " + c.getCodePostal() + " " + c.getCommune().toUpperCase());
            } else {
                listResult.add(c.getMarque().toUpperCase() + " " + c.getImmatriculation().toUpperCase());
            }
        }
        return listResult;
    }


    /**
     * Keeps list order, so a label's position in the nature spinner matches its NatureSinistre.
     */
    private List<String> listNatureToLibelle(List<NatureSinistre> list) {
        List<String> listResult = new ArrayList<>();
        for (NatureSinistre s : list) {
            listResult.add(s.getLibelle());
        }
        return listResult;
    }

    @Click(R.id.text_date_damage)
    public void openCalendar() {
        // The picker opens on the date held by calendar.
        DatePickerDialog dialog = new DatePickerDialog(this, date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The cap at the current moment blocks choosing a day in the future.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Shows the picked day as dd/MM/yyyy and keeps a UTC copy for sending. The two can differ by a
     * day: a calendar time of 00:30 in a zone one hour ahead of UTC is 23:30 on the day before in
     * dateSinistre.
     */
    private void updateLabelDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", ApplicationConstants.CUSTOM_LOCAL);
        damageDate.setText(sdf.format(calendar.getTime()));


        // Locale.US keeps the digits ASCII on any device locale. The trailing Z is literal text in
        // the pattern, so the time is formatted in UTC, the zone it names.
        SimpleDateFormat sdfSinistre = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdfSinistre.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateSinistre = sdfSinistre.format(calendar.getTime());
    }

    @Click(R.id.option_details)
    public void clickOnOptionnel() {
        // Toggles the schema panel and turns the arrow 180 degrees while the panel is open.
        if (schema.getVisibility() == View.GONE) {
            schema.setVisibility(View.VISIBLE);
            optionfleche.setRotation(180);
        } else if (schema.getVisibility() == View.VISIBLE) {
            schema.setVisibility(View.GONE);
            optionfleche.setRotation(0);
        }
    }

    @Click(R.id.bt_validate_sinistre)
    public void validateDamage() {
        List<String> listDamages = new ArrayList<>();
        if (sinistreAutoLayout.getVisibility() == View.VISIBLE) {
            listDamages = sinistreAutoLayout.getListDommagesAenvoyer();
        } else if (sinistreMotoLayout.getVisibility() == View.VISIBLE) {
            listDamages = sinistreMotoLayout.getListDommagesAenvoyer();
        } else if (sinistreMrhText.getVisibility() == View.VISIBLE) {
            listDamages.add(sinistreMrhText.getText().toString());
        }
        // Cleared on each validation so that every new attempt may refresh the token once.
        tokenRefreshTriedDeclaration = false;
        sendDeclaration(listDamages);
        // The background send returns at once, so this event is logged whether or not the
        // declaration later succeeds.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("validation")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("declarer un sinistre-validation")
                .build());
    }

    @Background
    public void sendDeclaration(List<String> damages) {
        try {
            displayProgressBar();

            restServiceUtil.getRestServicePost().setHeader("Authorization",
                    Utils.getInstance(getApplicationContext()).getToken());
            restServiceUtil.getRestServicePost().setHeader("Content-Type",
                    "application/json");

            // With no nature selected, it returns without sending and without any message.
            if (spinnerNature.getSelectedItem() == null) {
                hideProgressBar();
                return;
            }
            // The value sent as the nature is the text shown in the spinner, the NatureSinistre
            // label.
            ObjectNode innerObject = buildJsonSinistre(spinnerNature.getSelectedItem().toString(), damages);

            ResultatWS declarerSinistre = restServiceUtil.getRestServicePost().declarerSinistre(innerObject);

            // A null error message in the response means success. The activity then finishes and a
            // success toast is shown.
            if (declarerSinistre.getErreur().getMsg() == null) {
                finish();
                hideProgressBar();
                displaySuccess(R.string.damage_send_form);
            } else {
                hideProgressBar();
                displayError(declarerSinistre.getErreur().getMsg());
            }

        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            hideProgressBar();
            // For these HTTP and network errors, the exception's own message is shown to the user.
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            hideProgressBar();
            // Same single retry as the nature load. Passing the damages and a null reference tells
            // refreshToken to resend the declaration.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedDeclaration) {
                tokenRefreshTriedDeclaration = true;
                refreshToken(null, damages);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        }
    }

    @Background
    public void refreshToken(String refContrat, List<String> damages) {
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this,
                getApplicationContext(), restServiceUtil);
        // Any result other than "OK" is shown as the error text and nothing is retried.
        if (!result.equals("OK")) {
            displayError(result);
        } else {
            if (refContrat != null) {
                updateNatureSinistre(refContrat);
            } else if (damages != null) {
                sendDeclaration(damages);
            }
        }
    }

    /**
     * Builds {"Id_client", "RefContrat", "Date", "Nature", "Dommages": [..]} from the stored
     * client id, the selected contract, dateSinistre and the damage strings in list order.
     */
    private ObjectNode buildJsonSinistre(String codeNature, List<String> damages) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode innerObject = mapper.createObjectNode();
        innerObject.put("Id_client", Utils.getInstance(getApplicationContext()).getIdClient());
        innerObject.put("RefContrat", refContrat);
        innerObject.put("Date", dateSinistre);
        innerObject.put("Nature", codeNature);
        ArrayNode jsonDamages = mapper.createArrayNode();
        for (String s : damages) {
            jsonDamages.add(s);
        }
        innerObject.putPOJO("Dommages", jsonDamages);
        return innerObject;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(message, this);
    }

    @UiThread
    public void displaySuccess(int message) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastSuccess(getString(message), this);
    }

    @UiThread
    public void hideProgressBar() {
        // Null checks cover views that are not bound. While sending, the validate button is
        // hidden, so the form cannot be submitted twice at once.
        if (progressBarSend != null) {
            progressBarSend.setVisibility(View.GONE);
            buttonValidate.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBarSend != null) {
            progressBarSend.setVisibility(View.VISIBLE);
            buttonValidate.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void hideProgressBarNature() {
        // Called both by the nature loader's finally block and after the spinner is filled. Hiding
        // it a second time changes nothing.
        if (progressBarNature != null) {
            progressBarNature.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void displayProgressBarNature() {
        if (progressBarNature != null) {
            progressBarNature.setVisibility(View.VISIBLE);
        }
    }
}
