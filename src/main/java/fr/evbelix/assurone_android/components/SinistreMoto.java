/*
 * Shows a panel of motorcycle damage-area toggles whose labels come from a REST service for a
 * contract reference. init resets the retry flag and starts getDommagesSinistre. That method shows
 * a spinner, calls the service with JSON and auth headers, and fills labels by code. After a 401
 * it asks refreshToken for a new token once and then reloads. Clicking a toggle adds its tag
 * string to listDommagesAenvoyer or removes it, and callers read that list through the getter. The
 * @Background and @UiThread annotations move work between threads only when calls go through the
 * AndroidAnnotations subclass.
 */
package fr.evbelix.assurone_android.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.NatureSinistre;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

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

@EViewGroup(R.layout.sinistre_moto)
public class SinistreMoto extends RelativeLayout {

    /**
     * Tag strings of the checked toggles, in click order; callers receive this same list.
     */
    private List<String> listDommagesAenvoyer = new ArrayList<String>();

    /**
     * Written and read on background threads; it limits token refresh to one try per init.
     */
    private volatile boolean tokenRefreshTried;

    @Bean
    AssurOneRestUtil restServiceUtil;

    @ViewById(R.id.bt_red)
    ToggleButton tgRed;

    @ViewById(R.id.txt_red)
    TextView txtRed;

    @ViewById(R.id.bt_reg)
    ToggleButton tgReg;

    @ViewById(R.id.txt_reg)
    TextView txtReg;

    @ViewById(R.id.bt_cad)
    ToggleButton tgCad;

    @ViewById(R.id.txt_cad)
    TextView txtCad;

    @ViewById(R.id.bt_clar)
    ToggleButton tgClar;

    @ViewById(R.id.txt_clar)
    TextView txtClar;

    @ViewById(R.id.bt_clav)
    ToggleButton tgClav;

    @ViewById(R.id.txt_clav)
    TextView txtClav;

    @ViewById(R.id.bt_pbr)
    ToggleButton tgPb;

    @ViewById(R.id.txt_pbr)
    TextView txtPb;

    @ViewById(R.id.bt_opar)
    ToggleButton tgOpar;

    @ViewById(R.id.txt_opar)
    TextView txtOpar;

    @ViewById(R.id.bt_pnav)
    ToggleButton tgPnav;

    @ViewById(R.id.txt_pnav)
    TextView txtPnav;

    @ViewById(R.id.bt_pnar)
    ToggleButton tgPnar;

    @ViewById(R.id.txt_pnar)
    TextView txtPnar;

    @ViewById(R.id.bt_opav)
    ToggleButton tgOpav;

    @ViewById(R.id.txt_opav)
    TextView txtOpav;

    @ViewById(R.id.bt_gui)
    ToggleButton tgGui;

    @ViewById(R.id.txt_gui)
    TextView txtGui;

    @ViewById(R.id.bt_tous)
    ToggleButton tgTous;

    @ViewById(R.id.txt_tous)
    TextView txtTous;

    @ViewById(R.id.bt_autres)
    ToggleButton tgAutre;

    @ViewById(R.id.txt_autres)
    TextView txtAutre;

    @ViewById(R.id.progressBarMoto)
    ProgressBar progressBarMoto;

    @ViewById(R.id.moto_layout)
    View motoLayout;

    public SinistreMoto(Context context) {
        super(context);
    }

    public SinistreMoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clearing the flag here gives each new load its own single refresh attempt.
     */
    public void init(String refContrat) {
        tokenRefreshTried = false;
        getDommagesSinistre(refContrat);
    }

    @Background
    public void getDommagesSinistre(String refContrat) {
        // Shown before the request; each exit path below hides it again or hands off to
        // refreshToken, which does.
        displayProgressBar();
        try {
            // Headers are set on the shared REST service just before each call, so the token read
            // from Utils is the current one, including one just refreshed.
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            Sinistre.RnatureSinistre rsinistre = restServiceUtil.getRestService().getDommagesSinistres(refContrat);
            // A null result leaves the labels as they were, but the spinner is still hidden.
            if (rsinistre.getResultat() != null) {
                List<NatureSinistre> listDommages = rsinistre.getResultat();
                setTextValue(listDommages);
            }
            hideProgressBar();
        } catch (HttpServerErrorException | ResourceAccessException eServer) {
            displayError(getResources().getString(R.string.error_server_communication));
            hideProgressBar();
        } catch (RestCustomException eCustom) {
            // Only the first 401 starts a refresh, and the spinner stays up meanwhile. For
            // example, first 401: the flag becomes true and refreshToken returns "OK", so the load
            // reruns; a second 401 then takes the else branch and shows the error.
            if (eCustom.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken(refContrat);
            } else {
                displayError(getResources().getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (HttpClientErrorException eClient) {
            // Other client-side HTTP errors get their own message.
            displayError(getResources().getString(R.string.app_error_client));
            hideProgressBar();
        }
    }

    @Background
    public void refreshToken(String refContrat) {
        Utils utilsInstance = Utils.getInstance(getContext());
        // Casts the context to Activity, so this view must live in an Activity. Any result other
        // than "OK" is shown as the error text.
        String result = utilsInstance.refreshToken((Activity) getContext(), getContext(), restServiceUtil);
        if (!result.equals("OK")) {
            displayError(result);
            hideProgressBar();
        } else {
            getDommagesSinistre(refContrat);
        }
    }

    @UiThread
    public void setTextValue(List<NatureSinistre> list) {
        // Codes with no matching case are ignored; if a code repeats, the last label wins.
        for (NatureSinistre d : list) {

            // A String switch on a null code would throw a NullPointerException.
            switch (d.getCode()) {
                case "RED":
                    txtRed.setText(d.getLibelle());
                    break;
                case "REG":
                    txtReg.setText(d.getLibelle());
                    break;
                case "CAD":
                    txtCad.setText(d.getLibelle());
                    break;
                case "CLAR":
                    txtClar.setText(d.getLibelle());
                    break;
                case "CLAV":
                    txtClav.setText(d.getLibelle());
                    break;
                case "PBR":
                    txtPb.setText(d.getLibelle());
                    break;
                case "OPAR":
                    txtOpar.setText(d.getLibelle());
                    break;
                case "PNAV":
                    txtPnav.setText(d.getLibelle());
                    break;
                case "PNAR":
                    txtPnar.setText(d.getLibelle());
                    break;
                case "OPAV":
                    txtOpav.setText(d.getLibelle());
                    break;
                case "GUI":
                    txtGui.setText(d.getLibelle());
                    break;
                case "TOUS":
                    txtTous.setText(d.getLibelle());
                    break;
                case "AUTRES":
                    txtAutre.setText(d.getLibelle());
                    break;
            }

        }


    }

    @Click({R.id.bt_algauche, R.id.bt_autres, R.id.bt_tous, R.id.bt_gui, R.id.bt_opav, R.id.bt_red, R.id.bt_cad, R.id.bt_pnar, R.id.bt_clar, R.id.bt_pnav, R.id.bt_reg, R.id.bt_pbr, R.id.bt_clav, R.id.bt_opar})
    public void getAddDamage(View clickedView) {
        // By the time the click listener runs, the toggle has already flipped its checked state,
        // so isChecked gives the new state.
        ToggleButton toggle = (ToggleButton) clickedView;
        if (toggle.isChecked()) {
            listDommagesAenvoyer.add(clickedView.getTag().toString());
        } else {
            // Removes the first matching tag, which mirrors the one add made when the toggle was
            // checked.
            int index = listDommagesAenvoyer.indexOf(clickedView.getTag().toString());
            listDommagesAenvoyer.remove(index);

        }
    }

    @UiThread
    public void displayError(String message) {
        // The custom toast needs both a Context and an Activity, which come from the same host
        // context.
        ToastCustom toastCustom = new ToastCustom(getContext());
        Activity app = (Activity) getContext();
        toastCustom.toastError(message, app);

    }

    @UiThread
    public void hideProgressBar() {
        // The null check covers calls made before views are bound; the spinner and the content are
        // never shown together.
        if (progressBarMoto != null) {
            progressBarMoto.setVisibility(GONE);
            motoLayout.setVisibility(VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBarMoto != null) {
            progressBarMoto.setVisibility(VISIBLE);
            motoLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns the live list, so callers see later clicks and any changes they make reach this
     * view.
     */
    public List<String> getListDommagesAenvoyer() {
        return listDommagesAenvoyer;
    }


}
