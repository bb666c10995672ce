/*
 * Drives the login screen: it checks that both fields are filled, authenticates against the REST
 * service on a background thread, and stores the returned token, refresh token, client id, profile
 * and contracts. It then forwards to the screen named by the "targetPage" extra, or to a
 * password-change screen. Methods marked @Background do the network work and hand UI changes back
 * through @UiThread methods such as displayError, hideProgressBar and resumeProgressBar. A
 * connectivity receiver registered in onResume and removed in onPause keeps isOffline current, and
 * authenticate refuses to call the server while it is true.
 */
package fr.evbelix.assurone_android.activity.connexion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContacterActivity_;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.activity.DrawerActivity;
import fr.evbelix.assurone_android.activity.HelpActivity_;
import fr.evbelix.assurone_android.activity.ListeContratsActivity_;
import fr.evbelix.assurone_android.activity.ProfilActivity_;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.activity.sinistre.SinistreActivity_;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.gcm.GcmHelper;
import fr.evbelix.assurone_android.model.Assisteur;
import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.InformationsClient;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.ConnectionDetector;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import io.realm.Realm;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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

/**
 * "Registered" suppresses the lint check for activities missing from the manifest; callers launch
 * LoginActivity_ instead, as getIntent below does.
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_login)
public class LoginActivity extends DrawerActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Looked up in Realm from the "numContrat" extra or from saved state; stays null when Realm is
     * empty or no number was passed, and its reference is written back in onSaveInstanceState.
     */
    Contrat contrat;
    /**
     * Like fromDocument, read from the launching intent or saved state and saved again in
     * onSaveInstanceState, so it survives recreation.
     */
    boolean fromDetail;
    boolean fromDocument;
    /**
     * Written by ConnectivityChangeReceiver on the main thread and read by authenticate on a
     * background thread; it stays false until the receiver first runs, so a login attempted before
     * then goes online.
     */
    public boolean isOffline;
    /**
     * One watcher shared by both fields, created in onStart and removed in onStop, so each
     * start/stop pair adds and removes one listener per field.
     */
    private TextWatcher textWatcher;

    @ViewById(R.id.buttonConnexion)
    Button buttonConnexion;

    @ViewById(R.id.buttonCancel)
    Button buttonCancel;

    @ViewById(R.id.forgetPassword)
    TextView forgetPwd;

    @ViewById(R.id.layout_wrong_id)
    LinearLayout layoutWrongId;

    @ViewById(R.id.idField)
    EditText idField;

    @ViewById(R.id.passField)
    EditText passField;

    @ViewById(R.id.text_info_erreur_layout_top_login)
    TextView textInfoErreur;

    @ViewById(R.id.login_info_title)
    TextView textsaisir;

    /**
     * Two services are used from this bean: getRestServicePost for login, password recovery and
     * push registration, and getRestService for the authorised client fetch.
     */
    @Bean
    AssurOneRestUtil restServiceUtil;

    @ViewById(R.id.progressBarLogin)
    View progressBar;

    @ViewById(R.id.switch_connected)
    Switch switchConnected;

    @ViewById(R.id.text_mode_deconnecte_login)
    TextView textOffline;

    @ViewById(R.id.appBarLayout)
    View appBarLayout;

    @ViewById(R.id.app_version)
    TextView appVersion;

    /**
     * Taken from the "typeContrat" extra and forwarded only when redirection targets
     * ListeContratsActivity.
     */
    Contrat.TYPE_CONTRAT typeContrat;

    ConnectionDetector connectionDetector;

    /**
     * A new receiver is created on every onResume and unregistered in onPause, so onPause depends
     * on onResume having run first.
     */
    ConnectivityChangeReceiver mReceiver;

    /**
     * True for the whole run of authenticate, during which onBackPressed ignores the back key.
     */
    boolean isLoginInProgress = false;

    /**
     * Reset to false on each login click; it lets sendPushId trigger refreshToken only once after
     * a 401, so the two methods cannot call each other without end.
     */
    private volatile boolean tokenRefreshTried;


    /**
     * The extra keys match those read in onCreate; no "targetPage" extra is set, so redirection
     * returns null for an intent built here.
     */
    public static Intent getIntent(Context caller, String numContrat, boolean fromDetail, boolean fromDocument) {

        Intent intent = new Intent(caller, LoginActivity_.class);
        intent.putExtra("numContrat", numContrat);
        intent.putExtra("fromDetail", fromDetail);
        intent.putExtra("fromDocument", fromDocument);
        return intent;
    }

    /**
     * Back is swallowed while login runs. buttonCancel calls super directly, but resumeProgressBar
     * disables that button for the same period.
     */
    public void onBackPressed() {
        if (!isLoginInProgress)
            super.onBackPressed();
    }

    @Click(R.id.buttonCancel)
    public void buttonCancel() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Realm must be initialised before getDefaultInstance; this instance is only used for the
        // isEmpty checks and is closed at the end of onCreate.
        Realm.init(this);
        Realm realm = Realm.getDefaultInstance();

        connectionDetector = new ConnectionDetector(getApplicationContext());

        Bundle extras = getIntent().getExtras();

        // Type de contrat cliqué
        if (extras != null)
            typeContrat = (Contrat.TYPE_CONTRAT) extras.getSerializable("typeContrat");

        // The contract is loaded only when Realm holds data and a number was passed; the
        // saved-state block below runs afterwards, so after recreation its values win.
        if (extras != null && !realm.isEmpty() && extras.containsKey("numContrat")) {
            fromDetail = extras.getBoolean("fromDetail", false);
            fromDocument = extras.getBoolean("fromDocument", false);
            String numContrat = extras.getString("numContrat");
            contrat = RealmDB.getContratDevisRealm(numContrat);
        }
        if (savedInstanceState != null && !realm.isEmpty()) {
            fromDetail = savedInstanceState.getBoolean("fromDetail", false);
            fromDocument = savedInstanceState.getBoolean("fromDocument", false);
            String numContrat = savedInstanceState.getString("numContrat");
            contrat = RealmDB.getContratDevisRealm(numContrat);
        }


        // Without Play services only a toast is shown and GCM setup is skipped; login itself still
        // works.
        if (!GcmHelper.instance().checkPlayServices(this)) {
            Toast.makeText(this, "les googles play service ne sont pas activés", Toast.LENGTH_LONG).show();
        } else {
            GcmHelper.instance().init(this);
        }

        realm.close();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromDetail", fromDetail);
        outState.putBoolean("fromDocument", fromDocument);
        if (contrat != null) {
            // Stored under the same "numContrat" key that onCreate reads from savedInstanceState.
            outState.putSerializable("numContrat", contrat.getRefContrat());
        }
    }

    @Click(R.id.forgetPassword)
    public void clickOnForget() {
        recoverPassword();
    }

    @UiThread
    public void recoverPasswordOk() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.recover_password_ok)
                .setTitle(R.string.forget_password)
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs off the main thread; each branch ends with hideProgressBar, which posts back to the UI
     * thread. An empty identifier shows the wrong-id error without any server call.
     */
    @Background
    public void recoverPassword() {
        try {
            if (!idField.getText().toString().isEmpty()) {
                String identifiant = idField.getText().toString();
                resumeProgressBar();
                ResultatWS pwd = restServiceUtil.getRestServicePost().setRecoverPassword(identifiant, "GRDT009");
                // Any non-null result counts as success whatever its value; null is treated as an
                // unknown identifier.
                if (pwd.getResultat() != null)
                {
                    hideProgressBar();
                    recoverPasswordOk();
                } else {
                    displayError(getString(R.string.error_wrong_id));
                    hideProgressBar();
                }
            } else {
                displayError(getString(R.string.error_wrong_id));
                hideProgressBar();
            }
        } catch (RestCustomException | HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
            hideProgressBar();
        } catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
            hideProgressBar();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();


        // True when a session is remembered and the password field differs from the stored one. On
        // a fresh start the field is empty, so with a saved password "x" the comparison "" vs "x"
        // fails and the user is redirected at once.
        boolean isChangePwd = false;
        forgetPwd.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        if ((Utils.getInstance(getApplicationContext()).isConnected()) && !passField.getText().toString().equals(Utils.getInstance(getApplicationContext()).getPass()))
            isChangePwd = true;
        // Prefills the identifier from storage so a returning user only types the password.
        if (Utils.getInstance(getApplicationContext()).getIdentifiant() != null)
            idField.setText(Utils.getInstance(getApplicationContext()).getIdentifiant());
        if (Utils.getInstance(getApplicationContext()).isConnected()) {
            idField.setText(Utils.getInstance(getApplicationContext()).getIdentifiant());
            if (isChangePwd) {
                // redirection finishes this activity even when it returns null, so a remembered
                // session always leaves the login screen here.
                Intent i = redirection();
                if (i != null)
                    startActivity(i);
            }
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Filled fields turn white and empty ones get the styled drawable; the login button is
            // enabled only when both fields hold text.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!idField.getText().toString().isEmpty())
                    idField.setBackgroundColor(getResources().getColor(R.color.white));
                else {
                    idField.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!passField.getText().toString().isEmpty())
                    passField.setBackgroundColor(getResources().getColor(R.color.white));
                else
                    passField.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                buttonConnexion.setEnabled(!idField.getText().toString().isEmpty() && !passField.getText().toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        idField.addTextChangedListener(textWatcher);
        passField.addTextChangedListener(textWatcher);
        // The keyboard's Done action goes through the same click handler, which checks the fields
        // again itself.
        passField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buttonConnexion.performClick();
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    protected void onStop() {
        // Removing the watcher mirrors onStart; without it every restart would add another
        // listener to each field.
        idField.removeTextChangedListener(textWatcher);
        passField.removeTextChangedListener(textWatcher);
        super.onStop();
    }


    @Click(R.id.buttonConnexion)
    public void onButtonConnexionClicked() {
        // The form is locked before the background call starts; the empty-field branch unlocks it
        // again.
        resumeProgressBar();
        if (!idField.getText().toString().isEmpty() && !passField.getText().toString().isEmpty()) {
            String identifiant = idField.getText().toString();

            String mdp = passField.getText().toString();
            // Resets the single refresh allowance for this attempt before authenticate can reach
            // sendPushId.
            tokenRefreshTried = false;
            authenticate(Utils.getInstance(getApplicationContext()).getAndroidId(), identifiant, mdp);
        } else {
            displayError(getString(R.string.error_wrong_id));
            hideProgressBar();
        }
    }


    private void showVersions() {
        try {
            // A missing package entry is only printed, and the version label is left unchanged.
            showVersionFrontEnd();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showVersionFrontEnd() throws PackageManager.NameNotFoundException {
        Context context = getApplicationContext();
        // versionName of this application's own package, appended to the localized label.
        String versionFrontEnd = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        appVersion.setText(getString(R.string.app_version) + " " + versionFrontEnd);
    }

    @Background
    public void authenticate(String androidId, String identifiant, String mdp) {

        // The outer try/finally clears isLoginInProgress on every path, including exceptions the
        // inner catch blocks do not handle.
        isLoginInProgress = true;
        try {

        if(!isOffline) {
            try {

                try {
                    // Gets the stored GCM registration id; when it is empty, waits two seconds,
                    // registers with GCM directly and saves the new id. Interruption or I/O
                    // failure is only logged and login continues.
                    String registrationId = GcmHelper.getRegistrationIdSafe(this);
                    if (registrationId.length() == 0) {

                        Thread.sleep(2000);
                        if (registrationId.length() == 0) {
                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                            if (gcm != null) {
                                registrationId = gcm.register("YOUR_GCM_SENDER_ID");
                                Utils.getInstance(getApplicationContext()).savePushID(registrationId);
                                Log.d(TAG,"PushId : "+registrationId);
                            }
                        }
                    }

                } catch (InterruptedException | IOException ex) {
                    Log.e(TAG,"erreur dans la recuperation du registrationId des notification GCM",ex);
                }

                // The JSON body carries the fixed value under "Courtier", the identifier under
                // "Email" and the password under "Password".
                ObjectNode innerObject = buildJsonAuthent(identifiant, mdp);
                restServiceUtil.getRestServicePost().setHeader("Content-Type", "application/json");
                Authentification.Rauthentification rAutent = restServiceUtil.getRestServicePost().setAuthentification(innerObject);

                Log.d(TAG, "BuildConfig.CODE_COURTIER > GRDT009 / identifiant > " + identifiant + " / androidId > " + androidId);

                Authentification authent = rAutent.getResultat();
                // A non-null result means success; otherwise the service's error message is shown
                // and logged.
                if (authent != null)

                {
                    // Save Token
                   Utils.getInstance(getApplicationContext()).saveToken(authent.getToken());

                    //Save RefreshToken
                    Utils.getInstance(getApplicationContext()).saveRefreshToken(authent.getRefreshToken());

                    //Save idClient

                    Utils.getInstance(getApplicationContext()).saveIdClient(authent.getIdClient());

                    // sendPushId runs as a separate background task, in parallel with the client
                    // fetch below; it reads the token and client id saved just above, so those
                    // saves must come first.
                    sendPushId();

                    restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
                    // The token is sent as-is in the Authorization header of the second service
                    // used for the client fetch.
                    restServiceUtil.getRestService().setHeader("Authorization", authent.getToken());

                    InformationsClient.RinformationsClient client = restServiceUtil.getRestService().getClient(authent.getIdClient());
                    // When client data is missing, the profile and contracts are not saved, but
                    // login still completes.
                    if (client.getResultat() != null) {
                        Utils.getInstance(getApplicationContext()).saveUser(client.getResultat().getInfosPerso());
                        saveAssisteurs(client.getResultat().getContrats());
                        RealmDB.saveGlobalData(client.getResultat().getContrats());
                        RealmDB.saveGlobalData(client.getResultat().getDevis());
                    }

                    // The saved password is the value onStart later compares with the field to
                    // decide on an automatic redirect.
                    Utils.getInstance(getApplicationContext()).saveMemoryLogin(switchConnected.isChecked());

                    Utils.getInstance(getApplicationContext()).saveIdentifiant(idField.getText().toString());
                    Utils.getInstance(getApplicationContext()).savePass(passField.getText().toString());


                    Intent i;
                    // When the server asks for a password change, ChangePasswordActivity opens
                    // with "is_new_password" and this activity stays open. Otherwise redirection
                    // finishes it, and a null intent just closes the login screen.
                    if (authent.isAskPwdChange()) {
                        hideProgressBar();
                        i = new Intent(this, ChangePasswordActivity_.class);
                        i.putExtra("is_new_password", true);
                    } else
                        i = redirection();

                    if (i!= null)
                    {
                        startActivity(i);
                    }

                } else {
                    displayError(rAutent.getErreur().getMsg());
                    Log.e(TAG, "msg > " + rAutent.getErreur().getMsg() + " / statut > " + rAutent.getErreur().getStatus() + " / codeCourtier > GRDT009 / identifiant > " + identifiant);
                    hideProgressBar();
                }
            } catch (RestCustomException | HttpServerErrorException | ResourceAccessException e) {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            } catch (HttpClientErrorException e) {
                displayError(getString(R.string.app_error_client));
                hideProgressBar();
            }
        }
        else
        {
            displayError(getString(R.string.error_no_network));
            hideProgressBar();
        }


        } finally {
            isLoginInProgress = false;
        }
    }

    /**
     * Creates a new ObjectMapper on each call just to build the three-field node.
     */
    private ObjectNode buildJsonAuthent(String identifiant, String mdp) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode innerObject = mapper.createObjectNode();

        innerObject.put("Courtier", "GRDT009");
        innerObject.put("Email", identifiant);
        innerObject.put("Password", mdp);
        return innerObject;
    }

    /**
     * Sends the client id and push id with the saved token. Only Boolean.TRUE counts as success,
     * and every failure is only logged, never shown to the user.
     */
    @Background
    public void sendPushId()
    {
        try {
            restServiceUtil.getRestServicePost().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());

            ResultatWS resultatWS = restServiceUtil.getRestServicePost().setPhoneParams(Utils.getInstance(getApplicationContext()).getIdClient(), Utils.getInstance(getApplicationContext()).getPushId());

            if (Boolean.TRUE.equals(resultatWS.getResultat())) {
                Log.d(TAG,"PushID Sent : "+Utils.getInstance(getApplicationContext()).getPushId());
            } else {
                Log.e(TAG, resultatWS.getErreur().getMsg());
            }
        } catch (ResourceAccessException |HttpServerErrorException e) {
            Log.d(TAG,getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // On the first 401 it sets the flag and refreshes the token, and refreshToken calls
            // sendPushId again on success. A second 401 finds the flag already set and is only
            // logged.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
               tokenRefreshTried = true;
               refreshToken();
            }
            else {
                Log.d(TAG,getString(R.string.error_server_communication));
            }
        }
        catch (HttpClientErrorException e) {
            Log.d(TAG,getString(R.string.error_server_communication));
        }
    }

    @Background
    public void refreshToken() {

        // Only the exact string "OK" counts as success; any other result is logged and the push id
        // is not resent.
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);

        if (!result.equals("OK")) {
            Log.d(TAG,getString(R.string.error_server_communication));
        }
        else
            sendPushId();

    }

    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(LoginActivity.this);
        toastCustom.toastError(message, LoginActivity.this);
    }

    /**
     * Reverses resumeProgressBar: the button comes back, cancel is enabled again and the other
     * fields are unlocked.
     */
    @UiThread
    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (buttonConnexion != null)
            buttonConnexion.setVisibility(View.VISIBLE);
        if (buttonCancel != null)
            buttonCancel.setEnabled(true);
        setOtherFieldEditable(true);

    }

    public void setOtherFieldEditable(boolean isEditable) {
        if (idField != null)
            idField.setEnabled(isEditable);

        if (passField != null)
            passField.setEnabled(isEditable);

        if (forgetPwd != null)
            forgetPwd.setClickable(isEditable);

        if (switchConnected != null)
            switchConnected.setClickable(isEditable);
    }

    /**
     * Hides the login button so it cannot be pressed twice while a request is running, and
     * disables cancel and the other inputs.
     */
    @UiThread
    public void resumeProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (buttonConnexion != null)
            buttonConnexion.setVisibility(View.GONE);
        if (buttonCancel != null)
            buttonCancel.setEnabled(false);
        setOtherFieldEditable(false);

    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; the receiver object is dropped and a new one is
        // built on the next resume.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mReceiver = new ConnectivityChangeReceiver();

        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Checks Play services again on each resume; the result is not used here.
        GcmHelper.instance().checkPlayServices(this);
    }

    //Receiver
    public final class ConnectivityChangeReceiver extends BroadcastReceiver {

        private final String TAG = "ConnectivityReceiver";

        /**
         * Shadows the activity's field of the same name and is rebuilt from the broadcast context
         * on each call.
         */
        ConnectionDetector connectionDetector;

        public ConnectivityChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            connectionDetector = new ConnectionDetector(context);
            new Date();
            // Offline only sets the flag and shows the version; the offline banner is hidden only
            // on the online path.
            if (!connectionDetector.isConnectedToInternet()) {
                Log.i(TAG, "Pas de réseaux");
                isOffline = true;
                try {
                    showVersionFrontEnd();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "Réseaux OK");
                isOffline = false;
                hideOfflineBanniere();
                showVersions();
            }
        }
    }

    @UiThread
    public void hideOfflineBanniere() {
        if (textOffline != null)
            textOffline.setVisibility(View.GONE);
    }

    /**
     * Maps the "targetPage" extra to the next screen. Missing extras give "", which hits the
     * default case, and unknown or null names also give null. For "SinistreActivity" an empty
     * contract reference is sent along with the notification's claim reference.
     */
    public Intent redirection() {
        Intent i= null;
        String targetPage = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            targetPage = extras.getString("targetPage");
        if (targetPage != null) {
            switch (targetPage) {
                case "ContacterActivity":
                    i = new Intent(getApplicationContext(), ContacterActivity_.class);
                    break;
                case "ListeContratsActivity":
                    i = new Intent(getApplicationContext(), ListeContratsActivity_.class);
                    i.putExtra("typeContrat", typeContrat);
                    break;
                case "ProfilActivity":
                    i = new Intent(getApplicationContext(), ProfilActivity_.class);
                    break;
                case "DeclarationSinistreActivity":
                    i = new Intent(getApplicationContext(), DeclarationSinistreActivity_.class);
                    break;
                case "HelpActivity":
                    i = new Intent(getApplicationContext(), HelpActivity_.class);
                    break;
                case "SinistreActivity":
                    i = new Intent(getApplicationContext(), SinistreActivity_.class);
                    i.putExtra("ref_contrat", "");
                    i.putExtra("ref_sinistre_notification", extras.getString("ref_sinistre_notification"));
                    break;
                case "ContratActivity":
                    i = ContratActivity_.getIntent(this, extras.getString("numContrat"), false);
                    break;
                default:
                    break;
            }
        }
        // Finishes the activity even when no target matched, so callers that get null simply close
        // the login screen.
        finish();
        return i;
    }

    /**
     * Runs on the background thread of authenticate. Each key is the contract reference, a space
     * and the branch text, for example "C1" and "AUTO" give "C1 AUTO"; a repeated key keeps the
     * last contract's assisteur.
     */
    public void saveAssisteurs(List<Contrat> listContrats) {

        HashMap<String, Assisteur> listAssisteurs = new HashMap();
        for (Contrat contrat : listContrats) {
            listAssisteurs.put(contrat.getRefContrat() + " " + contrat.getBranche().toString(), contrat.getAssisteur());
        }
        Utils.getInstance(getApplicationContext()).saveListAssisteurs(listAssisteurs);
    }

    /**
     * Only delegates to the superclass; the receiver and text watchers are already removed in
     * onPause and onStop.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
