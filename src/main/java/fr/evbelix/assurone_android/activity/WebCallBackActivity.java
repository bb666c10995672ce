/*
 * Lets the signed-in user ask to be called back on their stored landline, their mobile or a typed
 * number, and posts that request to the server. onStart fills the choices from the stored user,
 * and the three click handlers and a text watcher keep phoneNumberToSend and the call button's
 * enabled state in step. The call button starts sendRecallWS on a background thread. It picks the
 * branch or plain endpoint from the "branche" extra and reports through toasts posted to the UI
 * thread. A 401 goes through refreshToken, which calls sendRecallWS again.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.User;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.Utils;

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
@EActivity(R.layout.activity_webcallback)
public class WebCallBackActivity extends DrawerActivity {
    private static final String TAG = WebCallBackActivity.class.getSimpleName();

    @ViewById(R.id.bt_call_now)
    Button btBeCall;
    @ViewById(R.id.layout_fix)
    View layoutFix;
    @ViewById(R.id.layout_portable)
    View layoutPortable;
    @ViewById(R.id.tg_fix)
    ToggleButton tgFix;
    @ViewById(R.id.tg_fix_text)
    TextView tgFixText;
    @ViewById(R.id.tg_portable)
    ToggleButton tgPortable;
    @ViewById(R.id.tg_portable_text)
    TextView tgPortableText;
    @ViewById(R.id.tg_other_phone_number)
    ToggleButton tgOtherNumber;
    @ViewById(R.id.edittext_new_number)
    EditText editTextNewPhoneNumber;
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Number sent on the next press. Each click handler and the text watcher write it, so it holds
     * the value from whichever of them ran last.
     */
    private String phoneNumberToSend;
    /**
     * Volatile because the UI thread resets it in sendRecall while background methods read and set
     * it.
     */
    private volatile boolean tokenRefreshTried;
    /**
     * Read from the "branche" extra. A non-empty value selects the branch endpoint and adds a
     * Branche field to the body; an empty one uses the plain endpoint.
     */
    private String brancheStr;
    private User user;
    @Bean
    AssurOneRestUtil restServiceUtil;

    private TextWatcher textWatcher;

    @Override
    protected void onStart() {
        super.onStart();
        toolbarTitle.setText(R.string.recall);
        // The activity must be started with extras holding a "branche" string, since both
        // sendRecallWS and buildJsonSinistre call length() on it.
        brancheStr = getIntent().getExtras().getString("branche");
        user = Utils.getInstance(getApplicationContext()).getUser();
        // A null or empty number hides its whole row, so that source can never be picked.
        if (user.getTelephone() != null && user.getTelephone().length() > 0) {
            tgFixText.setText(user.getTelephone());
        } else {
            layoutFix.setVisibility(View.GONE);
        }
        if (user.getPortable() != null && user.getPortable().length() > 0) {
            tgPortableText.setText(user.getPortable());
        } else {
            layoutPortable.setVisibility(View.GONE);
        }

        // A new watcher is built on each onStart and removed in onStop, so only one is attached at
        // a time.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int charLentght) {
                if (!editTextNewPhoneNumber.getText().toString().isEmpty()) {
                    editTextNewPhoneNumber.setBackground(getResources().getDrawable(R.drawable.style_edit_text_complete));
                } else {
                    editTextNewPhoneNumber.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                // While the field is enabled, typing keeps the number to send equal to the text.
                phoneNumberToSend = editTextNewPhoneNumber.getText().toString();
                // Only exactly ten characters enable the button: "0612345678" enables it, while
                // nine or eleven characters disable it.
                btBeCall.setEnabled(editTextNewPhoneNumber.getText().length() == 10);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        editTextNewPhoneNumber.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onStop() {
        // Pairs with addTextChangedListener in onStart; without it each restart would attach one
        // more watcher.
        editTextNewPhoneNumber.removeTextChangedListener(textWatcher);
        super.onStop();
    }

    /**
     * The three handlers act as a radio group: each checks its own toggle and unchecks the other
     * two. Picking a stored number disables the text field and always enables the button.
     */
    @Click({R.id.tg_fix_text, R.id.tg_fix})
    public void choiceFixPhoneNumber() {
        tgFix.setChecked(true);
        phoneNumberToSend = user.getTelephone();
        editTextNewPhoneNumber.setEnabled(false);
        btBeCall.setEnabled(true);
        tgOtherNumber.setChecked(false);
        tgPortable.setChecked(false);
    }

    @Click({R.id.tg_portable_text, R.id.tg_portable})
    public void choicePortablePhoneNumber() {
        tgPortable.setChecked(true);
        phoneNumberToSend = user.getPortable();
        editTextNewPhoneNumber.setEnabled(false);
        btBeCall.setEnabled(true);
        tgOtherNumber.setChecked(false);
        tgFix.setChecked(false);
    }

    @Click({R.id.tg_other_phone_number_text, R.id.tg_other_phone_number})
    public void choiceOtherPhoneNumber() {
        tgOtherNumber.setChecked(true);
        editTextNewPhoneNumber.setEnabled(true);
        // Reuses any text typed earlier, and the button follows the same ten-character rule as the
        // watcher.
        phoneNumberToSend = editTextNewPhoneNumber.getText().toString();
        btBeCall.setEnabled(editTextNewPhoneNumber.getText().length() == 10);
        tgFix.setChecked(false);
        tgPortable.setChecked(false);
    }

    @Click(R.id.bt_call_now)
    public void sendRecall() {
        // Reset on each press so every new send may try one token refresh.
        tokenRefreshTried = false;
        sendRecallWS(phoneNumberToSend);
    }

    /**
     * Runs off the UI thread because it makes a blocking network call. Headers are set on the
     * shared REST client before each call, so a resend after a refresh reads the token again.
     */
    @Background
    public void sendRecallWS(String phoneNumber) {
        try {
            ObjectNode key;
            key = buildJsonSinistre(phoneNumber);
            restServiceUtil.getRestServicePost().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            ResultatWS resultatWS;
            // Same test as in buildJsonSinistre, so the endpoint and the presence of the Branche
            // field always agree.
            if (brancheStr.length() > 0) {
                resultatWS = restServiceUtil.getRestServicePost().setWebCallBackBranche(key);
            }
            else {
                resultatWS = restServiceUtil.getRestServicePost().setWebCallBack(key);
            }
            // A non-null error message means the server refused. Otherwise its result text is
            // shown and the screen closes.
            if (resultatWS.getErreur().getMsg() != null) {
                displayError(resultatWS.getErreur().getMsg());
            } else {
                displaySuccess(resultatWS.getResultat().toString());
                finish();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // A 401 triggers a token refresh, then the whole send is repeated with the same
            // number. A second 401 for the same send is shown as an error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken(phoneNumber);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        } catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
        }
    }

    /**
     * Any reply other than "OK" is shown as the error text. "OK" resends with the same number, and
     * the flag set before the call stops a second refresh.
     */
    @Background
    public void refreshToken(String phoneNumber) {
        String response = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);
        if (!response.equals("OK")) {
            displayError(response);
        } else {
            sendRecallWS(phoneNumber);
        }
    }

    /**
     * Builds the JSON body: Civilite, Nom as first name, a space and last name (for example "Ana"
     * and "Roy" give "Ana Roy"), Telephone, and Branche only when brancheStr is non-empty.
     */
    private ObjectNode buildJsonSinistre(String phoneNumber) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode key;
        key = mapper.createObjectNode();
        key.put("Civilite", user.getCivilite());
        key.put("Nom", user.getPrenom() + " " + user.getNom());
        key.put("Telephone", phoneNumber);
        if (brancheStr.length() > 0) {
            key.put("Branche", brancheStr);
        }
        return key;
    }

    /**
     * Posted to the UI thread so the background methods can show toasts.
     */
    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(msg, this);
    }

    @UiThread
    public void displaySuccess(String msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastSuccess(msg, this);
    }
}
