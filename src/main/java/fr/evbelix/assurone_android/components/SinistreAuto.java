/*
 * A vehicle-damage picker. It loads the label of each damage zone from the REST service and lets
 * the user toggle zones to collect their tags. init resets the retry flag and starts
 * getDommagesSinistre in the background. That call shows the progress bar, sends the request with
 * the stored token, and pushes the labels to setTextValue on the UI thread. On a first 401 it
 * calls refreshToken, which retries the fetch once; other failures show a toast and hide the
 * progress bar. Toggle clicks keep listDommagesAenvoyer in sync, and callers read it through
 * getListDommagesAenvoyer.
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

@EViewGroup(R.layout.sinistre_auto)
public class SinistreAuto extends RelativeLayout {

    @ViewById(R.id.bt_avant)
    ToggleButton tgAvant;
    @ViewById(R.id.bt_arriere)
    ToggleButton tgArriere;
    @ViewById(R.id.bt_toit)
    ToggleButton tgToit;
    @ViewById(R.id.bt_aldroite)
    ToggleButton tgAldroite;
    @ViewById(R.id.bt_algauche)
    ToggleButton tgAlgauche;
    @ViewById(R.id.bt_arldroit)
    ToggleButton tgArldroit;
    @ViewById(R.id.bt_arlgauche)
    ToggleButton tgArlgauche;
    @ViewById(R.id.bt_cldroit)
    ToggleButton tgCldroit;
    @ViewById(R.id.bt_clgauche)
    ToggleButton tgClgauche;
    @ViewById(R.id.bt_pb)
    ToggleButton tgPb;
    @ViewById(R.id.bt_autres)
    ToggleButton tgAutre;
    @ViewById(R.id.bt_tous)
    ToggleButton tgTous;
    @ViewById(R.id.bt_lunarr)
    ToggleButton tgLunarr;
    @ViewById(R.id.txt_avant)
    TextView txtAvant;
    @ViewById(R.id.txt_arriere)
    TextView txtArriere;
    @ViewById(R.id.txt_toit)
    TextView txtToit;
    @ViewById(R.id.txt_aldroite)
    TextView txtAldroite;
    @ViewById(R.id.txt_algauche)
    TextView txtAlgauche;
    @ViewById(R.id.txt_arldroit)
    TextView txtArldroit;
    @ViewById(R.id.txt_arlgauche)
    TextView txtArlgauche;
    @ViewById(R.id.txt_cldroit)
    TextView txtCldroit;
    @ViewById(R.id.txt_clgauche)
    TextView txtClgauche;
    @ViewById(R.id.txt_pb)
    TextView txtPb;
    @ViewById(R.id.txt_autres)
    TextView txtAutre;
    @ViewById(R.id.txt_tous)
    TextView txtTous;
    @ViewById(R.id.txt_lunarr)
    TextView txtLunarr;
    @ViewById(R.id.progressBarAuto)
    ProgressBar progressBarAuto;
    @ViewById(R.id.auto_layout)
    View autoLayout;

    /**
     * Rest helper injected as a bean. It supplies the service that receives the JSON content type
     * and Authorization headers.
     */
    @Bean
    AssurOneRestUtil restServiceUtil;

    /**
     * Tags of the currently checked damage toggles, in the order they were checked.
     */
    private List<String> listDommagesAenvoyer = new ArrayList<String>();

    /**
     * Allows one token refresh per init call. It is volatile because it is read and written from
     * background tasks. After one refresh, a second 401 shows an error instead of looping.
     */
    private volatile boolean tokenRefreshTried;

    public SinistreAuto(Context context) {
        super(context);
    }

    public SinistreAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called to start loading. It resets the retry flag so each new contract reference
     * gets its own single refresh attempt.
     */
    public void init(String refContrat) {
        tokenRefreshTried = false;
        getDommagesSinistre(refContrat);
    }

    /**
     * Runs off the main thread. The progress and display calls inside it are UI-thread methods, so
     * they are posted back to the main thread.
     */
    @Background
    public void getDommagesSinistre(String refContrat)  {
        displayProgressBar();
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            // The token is read fresh on every call. After refreshToken succeeds, the retry
            // therefore picks up the new token.
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            Sinistre.RnatureSinistre rsinistre = restServiceUtil.getRestService().getDommagesSinistres(refContrat);
            // With no result list, no labels change, but the progress bar is still hidden.
            if (rsinistre.getResultat() != null) {
                List<NatureSinistre> listDommages = rsinistre.getResultat();
                setTextValue(listDommages);
            }
            hideProgressBar();
        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getResources().getString(R.string.error_server_communication));
            hideProgressBar();
        } catch (RestCustomException e){
            // Only an unauthorized status on the first attempt triggers a refresh. In that case
            // the progress bar stays visible, because the retry will hide it. Example: 401 sets
            // the flag and refreshes; a second 401 reaches the else branch, which shows an error
            // and hides the bar.
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried){
                tokenRefreshTried = true;
                refreshToken(refContrat);
            }else{
                displayError(getResources().getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (HttpClientErrorException e) {
            displayError(getResources().getString(R.string.app_error_client));
            hideProgressBar();
        }
    }

    /**
     * Refreshes the token and, if the helper returns "OK", calls getDommagesSinistre again. Any
     * other return value is shown as an error message. The hosting context must be an Activity for
     * the cast to succeed.
     */
    @Background
    public void refreshToken(String refContrat){
        String result = Utils.getInstance(getContext()).refreshToken((Activity) getContext(), getContext(), restServiceUtil);
        if(!result.equals("OK")){
            displayError(result);
            hideProgressBar();
        }else{
            getDommagesSinistre(refContrat);
        }
    }

    /**
     * Sets the label of each zone from the item's code. Codes not listed in the switch are
     * ignored. If a code appears twice, the later item's label wins.
     */
    @UiThread
    public void setTextValue(List<NatureSinistre> list) {

        for (NatureSinistre d : list) {

            switch (d.getCode()) {
                case "avant":
                    txtAvant.setText(d.getLibelle());
                    break;
                case "arriere":
                    txtArriere.setText(d.getLibelle());
                    break;
                case "toit":
                    txtToit.setText(d.getLibelle());
                    break;
                case "aldroite":
                    txtAldroite.setText(d.getLibelle());
                    break;
                case "algauche":
                    txtAlgauche.setText(d.getLibelle());
                    break;
                case "arldroit":
                    txtArldroit.setText(d.getLibelle());
                    break;
                case "arlgauche":
                    txtArlgauche.setText(d.getLibelle());
                    break;
                case "cldroit":
                    txtCldroit.setText(d.getLibelle());
                    break;
                case "clgauche":
                    txtClgauche.setText(d.getLibelle());
                    break;
                case "pb":
                    txtPb.setText(d.getLibelle());
                    break;
                case "autres":
                    txtAutre.setText(d.getLibelle());
                    break;
                case "tous":
                    txtTous.setText(d.getLibelle());
                    break;
                case "lunarr":
                    txtLunarr.setText(d.getLibelle());
                    break;
            }

        }
    }

    /**
     * Keeps the list in step with each toggle's new state, using the view's tag as the value.
     * Example: checking front, then roof, gives [front tag, roof tag]; unchecking front removes
     * the first occurrence of its tag and leaves [roof tag].
     */
    @Click({R.id.bt_avant, R.id.bt_arriere, R.id.bt_toit, R.id.bt_aldroite, R.id.bt_algauche,
            R.id.bt_arldroit, R.id.bt_arlgauche, R.id.bt_cldroit, R.id.bt_clgauche, R.id.bt_pb,
            R.id.bt_autres, R.id.bt_tous, R.id.bt_lunarr})
    public void getAddDamage(View clickedView){
        ToggleButton toggle = (ToggleButton) clickedView;
        if(toggle.isChecked()) {
            listDommagesAenvoyer.add(clickedView.getTag().toString());
        }else{
            int index = listDommagesAenvoyer.indexOf(clickedView.getTag().toString());
            listDommagesAenvoyer.remove(index);
        }
    }

    /**
     * Shows the message as a custom error toast on the main thread. The view's context must be an
     * Activity.
     */
    @UiThread
    public void displayError(String message){
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(message, (Activity) getContext());
    }

    /**
     * Skipped if the views are not yet bound. Otherwise it hides the spinner and shows the damage
     * layout and the roof label.
     */
    @UiThread
    public void hideProgressBar(){
        if(progressBarAuto!=null){
            progressBarAuto.setVisibility(View.GONE);
            autoLayout.setVisibility(View.VISIBLE);
            txtToit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of hideProgressBar: shows the spinner and hides the layout and the roof label
     * while a request is running.
     */
    @UiThread
    public void displayProgressBar(){
        if(progressBarAuto!=null){
            progressBarAuto.setVisibility(View.VISIBLE);
            autoLayout.setVisibility(View.GONE);
            txtToit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the field itself, so the caller sees later toggle changes and any change made
     * through it affects this view's selection.
     */
    public List<String> getListDommagesAenvoyer() {
        return listDommagesAenvoyer;
    }
}
