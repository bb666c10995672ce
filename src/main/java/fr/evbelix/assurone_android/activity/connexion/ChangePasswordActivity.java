/*
 * Changes the client's password in one of two modes. In the forced mode (extra "is_new_password"),
 * the old password comes from saved credentials and its field stays hidden. In the voluntary mode,
 * the user types the old password. A TextWatcher added in onStart and removed in onStop restyles
 * the fields and enables the submit button only for a valid entry. Submitting runs on a background
 * thread: it shows a progress bar, posts the change with the stored token, saves the new password
 * on success, and reports through UI-thread toast helpers. A 401 triggers one token refresh, after
 * which refreshToken replays the request named by its type argument. After a forced change, a
 * dialog offers to register the device for notifications through callApiPhoneParams.
 */
package fr.evbelix.assurone_android.activity.connexion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.DrawerActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.ResultatWS;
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
@EActivity(R.layout.activity_change_pwd)
public class ChangePasswordActivity extends DrawerActivity {

    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    @ViewById(R.id.forget_pwd_text)
    TextView textsaisir;
    @ViewById(R.id.actual_pwd)
    EditText actualPwd;
    @ViewById(R.id.new_pwd1)
    EditText newPwd1;
    @ViewById(R.id.new_pwd2)
    EditText newPwd2;
    @ViewById(R.id.button_new_pwd)
    Button buttonNewPwd;
    @ViewById(R.id.progressBarChangedPwd)
    View progressBar;
    @ViewById(R.id.layout_old_password)
    View layoutOldPwd;
    @Bean
    public AssurOneRestUtil restServiceUtil;

    /**
     * True in the forced mode, where the old password is taken from Utils instead of the hidden
     * field.
     */
    private boolean isNewPassword;

    /**
     * Limits each request to one token refresh after a 401. It is volatile because background
     * tasks and the dialog's UI-thread click both write it.
     */
    private volatile boolean tokenRefreshTried;

    /**
     * Kept in a field so onStop removes the same listener instance that onStart added.
     */
    private TextWatcher textWatcher;

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start so a new visit may again try one refresh.
        tokenRefreshTried = false;

        // Get extra
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to the voluntary mode when the extra is absent.
            isNewPassword = intent.getBooleanExtra("is_new_password", false);
        }

        // One watcher serves all three fields and re-checks every field on any change.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String pw1 = newPwd1.getText().toString();
                String pw2 = newPwd2.getText().toString();
                String actualPass = actualPwd.getText().toString();
                // All styles
                if (!pw1.isEmpty()) {
                    newPwd1.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    newPwd1.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!pw2.isEmpty()) {
                    newPwd2.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    newPwd2.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }
                if (!actualPass.isEmpty()) {
                    actualPwd.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    actualPwd.setBackground(getResources().getDrawable(R.drawable.style_edit_text));
                }

                // Both new entries must match and be at least six characters. For example,
                // "abc123" twice enables the button, "abc12" twice does not (length 5), and
                // "abc123" against "abc124" does not. The forced mode skips the old-password check
                // because that field is hidden.
                if (isNewPassword) {
                    buttonNewPwd.setEnabled(!pw1.isEmpty() && !pw2.isEmpty() && !(!pw1.equals(pw2) || pw1.length() < 6));
                } else {
                    buttonNewPwd.setEnabled(!pw1.isEmpty() && !pw2.isEmpty() && !(!pw1.equals(pw2) || pw1.length() < 6) && !actualPass.isEmpty());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        newPwd1.addTextChangedListener(textWatcher);
        newPwd2.addTextChangedListener(textWatcher);
        actualPwd.addTextChangedListener(textWatcher);

        // The old-password block is made visible only in the voluntary mode.
        if (!isNewPassword) {
            layoutOldPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        newPwd1.removeTextChangedListener(textWatcher);
        newPwd2.removeTextChangedListener(textWatcher);
        actualPwd.removeTextChangedListener(textWatcher);
        super.onStop();
    }

    @Background
    @Click(R.id.button_new_pwd)
    public void callApiChangePwd() {
        String oldPassword;

        if (isNewPassword) {
            oldPassword = Utils.getInstance(getApplicationContext()).getPass();
        } else {
            oldPassword = actualPwd.getText().toString();
        }

        try {
            // resumeProgressBar is posted to the UI thread. It hides the button and disables the
            // new-password fields while the request runs.
            resumeProgressBar();

            // The header is set again on each call, so a replay after refreshToken sends the new
            // token.
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            ResultatWS resultatWS = restServiceUtil.getRestServicePost().setChangePwd(oldPassword,
                    newPwd1.getText().toString(), newPwd2.getText().toString(), Utils.getInstance(getApplicationContext()).getIdClient());

            // A non-null result means success; otherwise the server's error message is shown.
            if (resultatWS.getResultat() != null) {
                if (isNewPassword) {
                    // Only the forced mode shows the dialog, and it leaves the screen through its
                    // own buttons. The voluntary mode finishes right away instead.
                    dialogNotifications(this);
                }

                // Save the new password
                Utils.getInstance(getApplicationContext()).savePass(newPwd1.getText().toString());

                displaySuccess(R.string.ok_modif_pwd);

                if (!isNewPassword) {
                    ChangePasswordActivity.this.finish();
                }
            } else {
                displayError(resultatWS.getErreur().getMsg());
            }

        } catch (ResourceAccessException | HttpServerErrorException r) {
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // Only the first 401 starts a refresh. A second 401, or any other status, shows the
            // generic server error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // Refresh token
                refreshToken("pwd");
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        } catch (HttpClientErrorException r) {
            displayError(getString(R.string.app_error_client));
        }

        // Runs on every path, including when a refresh has just been queued as its own background
        // task.
        hideProgressBar();
    }

    @Background
    public void refreshToken(String type) {
        // Utils returns "OK" on success, or a message to show the user.
        String refreshSuccess = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);

        if (!refreshSuccess.equals("OK")) {
            displayError(refreshSuccess);
        } else {
            // The type names the request to replay: "pwd" resends the password change, "params"
            // resends the notification registration, and any other value does nothing.
            if (type.equals("pwd")) {
                callApiChangePwd();
            } else if(type.equals("params")) {
                callApiPhoneParams();
            }
        }
    }

    @UiThread
    public void dialogNotifications(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A plain TextView is used as the title so its padding, size and colour can be set.
        TextView myMsg = new TextView(context);
        myMsg.setText(R.string.dialog_notif_title);
        myMsg.setPadding(24, 24, 24, 0);
        myMsg.setTextSize(18);
        myMsg.setTextColor(Color.BLACK);

        builder.setMessage(R.string.dialog_notif_text)
                .setCustomTitle(myMsg)
                .setPositiveButton(R.string.authorize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cleared so the notification call can make its own single refresh
                        // attempt.
                        tokenRefreshTried = false;
                        callApiPhoneParams();
                        // Leaving the screen does not wait for the background request started just
                        // above.
                        ChangePasswordActivity.this.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ChangePasswordActivity.this.onBackPressed();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Background
    public void callApiPhoneParams() {
        try {
            restServiceUtil.getRestServicePost().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            ResultatWS resultatWS = restServiceUtil.getRestServicePost().setPhoneParams(Utils.getInstance(getApplicationContext()).getIdClient(), Utils.getInstance(getApplicationContext()).getPushId());

            // Errors from this call are only logged; the user sees no toast.
            if (resultatWS.getResultat() == null) {
                Log.e(TAG, resultatWS.getErreur().getMsg());
            }
        } catch (ResourceAccessException | HttpServerErrorException r) {
            Log.d(TAG, getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                // Refresh token
                refreshToken("params");
            } else {
                Log.d(TAG, getString(R.string.error_server_communication));
            }
        } catch (HttpClientErrorException r) {
            Log.d(TAG, getString(R.string.error_server_communication));
        }
    }

    @UiThread
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (buttonNewPwd != null) {
            buttonNewPwd.setVisibility(View.VISIBLE);
        }

        setOtherFieldEditable(true);
    }

    @UiThread
    public void resumeProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (buttonNewPwd != null) {
            buttonNewPwd.setVisibility(View.GONE);
        }

        setOtherFieldEditable(false);
    }

    /**
     * Toggles only the two new-password fields; the button's visibility is handled by the callers.
     */
    public void setOtherFieldEditable(boolean isEditable) {
        if (newPwd1 != null)
            newPwd1.setEnabled(isEditable);

        if (newPwd2 != null)
            newPwd2.setEnabled(isEditable);
    }

    /**
     * Runs on the UI thread, so background methods such as callApiChangePwd and refreshToken can
     * call it directly.
     */
    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(message, this);
    }

    @UiThread
    public void displaySuccess(int msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastSuccess(getString(msg), this);
    }
}
