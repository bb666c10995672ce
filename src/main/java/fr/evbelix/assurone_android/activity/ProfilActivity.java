/*
 * Shows the signed-in user's profile, taken from data stored through Utils, and loads alert
 * preferences and masked bank account numbers over REST in the background. onStart fills the text
 * fields, hides the alert switches until their values arrive, and starts both reads. Tapping
 * either switch posts both switch states plus the notifications flag from the last read. Each of
 * the three requests has its own 401 flag, and refreshToken takes a string naming the method to
 * re-run once the token is renewed. The progress bar, which swaps places with the bank list, is
 * driven by the alerts read and by a failed refresh.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.connexion.ChangePasswordActivity_;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;
import fr.evbelix.assurone_android.model.ParametresAlertes;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.User;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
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
 * Activité qui affiche la page de détails du profil de l'utilisateur connecté
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_profil)
public class ProfilActivity extends  DrawerActivity {

    private static final String TAG = ProfilActivity.class.getSimpleName();

    //TextView et divers variables
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;
    @ViewById(R.id.profil_name)
    TextView name;
    @ViewById(R.id.profil_id)
    TextView idUser;
    @ViewById(R.id.profil_mail)
    TextView mail;
    @ViewById(R.id.profil_phone)
    TextView phone;
    @ViewById(R.id.profil_password)
    TextView password;
    @ViewById(R.id.profil_address)
    TextView adress;
    @ViewById(R.id.switch_alert_sms)
    Switch switchSms;
    @ViewById(R.id.switch_alert_mail)
    Switch switchMail;
    @ViewById(R.id.list_bic)
    ListView listRibBic;
    /**
     * displayProgressBar shows it in place of listRibBic, and hideProgressBar swaps them back.
     * Both check it for null first.
     */
    @ViewById(R.id.progressBarRib)
    ProgressBar progressBarRib;

    /** objet contenant les paramètres d'alertes de l'utilisateur (mail et sms) */
    private ParametresAlertes params;
    /** Service REST */
    @Bean
    AssurOneRestUtil restServiceUtil;

    /**
     * Set in onStart from the application's default tracker. Used to log the password-change
     * click.
     */
    private Tracker mTracker;

    /**
     * One per request, each set once a 401 has led to a token refresh for the current call, so a
     * second 401 is shown as an error instead of refreshing again.
     */
    private volatile boolean tokenRefreshTriedAlertes;
    private volatile boolean tokenRefreshTriedUpdateAlertes;
    private volatile boolean tokenRefreshTriedCoordBancaires;



    /**
     * Runs each time the activity comes to the foreground, so the profile and both server reads
     * are refreshed on every return.
     */
    @Override
    public void onStart() {
        super.onStart();
        toolbarTitle.setText(R.string.menu_profil);
        //suivi du tracker de la page
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        //récupération de l'utilisateur connecté
        User user = Utils.getInstance(getApplicationContext()).getUser();
        // With no stored user, the fields keep their layout values and the switches are not
        // hidden, but both requests still run.
        if (user != null) {
            name.setText(user.getPrenom() + " " + user.getNom());
            idUser.setText(getString(R.string.id_client) + " " + user.getIdUser());
            adress.setText(user.getAdresse() + "\n" + user.getCodePostal() + " " + user.getVille());
            mail.setText(user.getEmail());
            // The mobile number is preferred. The landline is shown when the mobile is null or
            // empty.
            if (user.getPortable() != null && user.getPortable().length() > 0)
                phone.setText(user.getPortable());
            else
                phone.setText(user.getTelephone());
            password.setText(Utils.getInstance(getApplicationContext()).getPass());

            //switchs masqués jusqu'au chargement des paramètres
            switchMail.setVisibility(View.GONE);
            switchSms.setVisibility(View.GONE);
        }
        // Each read's flag is cleared just before it starts, so every onStart allows one token
        // refresh per request.
        tokenRefreshTriedAlertes = false;
        readParametresAlertes();
        tokenRefreshTriedCoordBancaires = false;
        readListCoordBancaires();
    }

    //gestion des alertes sur les switch
    @Background
    public void readParametresAlertes() {
        displayProgressBar();
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            ParametresAlertes.RparametresAlertes rparams = restServiceUtil.getRestService().getParametresAlertes(Utils.getInstance(getApplicationContext()).getIdClient());
            // Success is detected by a null error message, not a non-null result. params is kept
            // so buildJsonParam can reuse its notifications value.
            if (rparams.getErreur().getMsg() == null) {
                params = rparams.getResultat();
                initSwitch(params);
            } else {
                displayError(rparams.getErreur().getMsg());
            }
            // On the 401 path the bar stays visible until the retried read, or the failed refresh,
            // hides it.
            hideProgressBar();
        }
        catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
            hideProgressBar();
        }  catch (RestCustomException e){
            // The first 401 refreshes and re-runs this read by name. A second 401 or any other
            // status shows the generic error and hides the bar.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedAlertes) //code 401
            {
                tokenRefreshTriedAlertes = true;
                refreshToken("readParametresAlertes");
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        }  catch (HttpClientErrorException e){
            displayError(getString(R.string.app_error_client));
            hideProgressBar();
        }
    }

    /**
     * Remplissage des switchs
     * @param params
     */
    @UiThread
    public void initSwitch(ParametresAlertes params){
        // setChecked does not fire the click listener, so filling the switches here does not post
        // an update back to the server.
        switchMail.setChecked(params.isEmail());
        switchSms.setChecked(params.isSms());
        switchMail.setVisibility(View.VISIBLE);
        switchSms.setVisibility(View.VISIBLE);
    }

    /**
     * clic sur l'un des switch (sms ou mail)
     * envoi des valeurs au serveur
     */
    @Click({R.id.switch_alert_mail, R.id.switch_alert_sms})
    public void switchClick(){
        // Each click allows one token refresh for its own update.
        tokenRefreshTriedUpdateAlertes = false;
        updateParametresAlertes();
    }

    /**
     * mise à jour des paramètres pour la notification par mail ou sms
     */
    @Background
    public void updateParametresAlertes(){
        try {
            //en-têtes de la requête
            restServiceUtil.getRestServicePost().setHeader("Content-Type", "application/json");
            // Headers go on the POST service, which is configured separately from the GET service
            // used by the reads.
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());

            // The body is built in the background from the switch states at that moment, after the
            // click has already toggled them.
            ObjectNode innerObject = buildJsonParam();
            ResultatWS resultatWS = restServiceUtil.getRestServicePost().setParametresAlertes(innerObject);
            //erreur de paramètre
            if (resultatWS.getErreur().getMsg() != null){
                // Only errors are reported. A successful update is silent.
                displayError(resultatWS.getErreur().getMsg());
            }
        }catch (ResourceAccessException | HttpServerErrorException e){
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e){
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedUpdateAlertes) //code 401
            {
                tokenRefreshTriedUpdateAlertes = true;
                // The first 401 renews the token and re-sends the update, rebuilding the body from
                // the current switch states.
                refreshToken("updateParametresAlertes");
            } else
                displayError(getString(R.string.error_server_communication));
        }    catch (HttpClientErrorException e){
            displayError(getString(R.string.app_error_client));
        }
    }

    /**
     * récupération des informations bancaires
     */
    @Background
    public void readListCoordBancaires(){
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            // This read does not touch the progress bar. Its results only fill the list.
            CoordonneesBancaires.RcoordBancaires rcoordBancaires = restServiceUtil.getRestService().getListCoordBancaires(Utils.getInstance(getApplicationContext()).getIdClient());
            if (rcoordBancaires.getErreur().getMsg() == null) {
                List<CoordonneesBancaires> listCoord = rcoordBancaires.getResultat();
                //remplir d'un liste de string
                List<String> listRIB = new ArrayList<>();
                // Each IBAN is masked by Utils.ibanMask before display, so the list holds only
                // masked strings.
                for (CoordonneesBancaires cb : listCoord
                        ) {
                    String bicMask = Utils.getInstance(getApplicationContext()).ibanMask(cb.getIban());
                    listRIB.add(bicMask);
                }
                //si pas d'ib enregistré
                if (listRIB.size() == 0)
                    listRIB.add("Vous n'avez aucun " + getString(R.string.rib_bic) + " d'enregistré.");

                // The list always holds at least one line: the masked numbers, or a placeholder
                // sentence when none are saved.
                fillListCoordBancaire(listRIB);
            } else {
                displayError(rcoordBancaires.getErreur().getMsg());
            }
        }
        catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e){
            // The first 401 renews the token and re-runs this read by name. Later failures show
            // the generic error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedCoordBancaires) //code 401
            {
                tokenRefreshTriedCoordBancaires = true;
                refreshToken("readListCoordBancaires");
            } else
                displayError(getString(R.string.error_server_communication));
        }  catch (HttpClientErrorException e){
            displayError(getString(R.string.app_error_client));
        }
    }

    @Background
    public void refreshToken(String type){
        // Any result other than "OK" is the error text to show. The bar is hidden so a failed
        // refresh does not leave it spinning.
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this,getApplicationContext(), restServiceUtil);
        if (!result.equals("OK")){
            displayError(result);
            hideProgressBar();
        } else {
            // type must match one of the three method names passed by the callers. Any other
            // string is ignored after a successful refresh.
            if (type.equals("readListCoordBancaires"))
                readListCoordBancaires();
            else if (type.equals("readParametresAlertes"))
                readParametresAlertes();
            else if (type.equals("updateParametresAlertes"))
                updateParametresAlertes();
        }
    }

    /**
     * Remplissage de la liste des RIB/BIC de l'utilisateur
     * et ajustement de la hauteur de la liste au nombre d'éléments
     * @param listCoord
     */
    @UiThread
    public void fillListCoordBancaire(List<String> listCoord){
        // Each string becomes one row laid out with item_profil.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_profil, listCoord);
        listRibBic.setAdapter(adapter);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Gives each row 50dp converted to pixels. Example: 2 rows at density 3.0 give 2 × 150 =
        // 300 px.
        listRibBic.getLayoutParams().height  = listRibBic.getCount() * (int) (50 * metrics.density);
    }

    /**
     * Fonction qui crée l'objet JSON {Id_client, SMS : x, Email : y, Notifications}
     * avec x la valeur du switch du SMS
     * et y la valeur du switch de l'Email
     * @return l'objet JSON des paramètres d'alertes
     */
    private ObjectNode buildJsonParam(){
        //Création de JSon
        ObjectMapper mapper = new ObjectMapper();
        // Example: SMS on, mail off, and no preferences read yet give SMS true, Email false and
        // Notifications false, with the stored client id.
        ObjectNode innerObject = mapper.createObjectNode();
        innerObject.put("Id_client", Utils.getInstance(getApplicationContext()).getIdClient());
        innerObject.put("SMS", switchSms.isChecked());
        innerObject.put("Email", switchMail.isChecked());
        // Notifications has no switch on this screen, so its last server value is sent back
        // unchanged, or false if the read has not succeeded.
        if (params != null){
            innerObject.put("Notifications", params.isNotifications());
        }
        else {
            innerObject.put("Notifications", false);
        }
        return innerObject;
    }


    @Click(R.id.button_modif_password)
    public void changedPassword(){
        // is_new_password false opens the screen for changing an existing password. The analytics
        // event is sent after the activity is started.
        Intent i = new Intent(this, ChangePasswordActivity_.class);
        i.putExtra("is_new_password", false);
        startActivity(i);
        mTracker.send(new HitBuilders.EventBuilder().setCategory("modification mdp").setAction(AnalyticsApplication.CLIC).setLabel("mon profil-modification mdp").build());
    }

    @UiThread
    public void displayError(String message){
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(message, this);
    }

    @UiThread
    public void hideProgressBar(){
        // Restores the bank list that displayProgressBar hid.
        if (progressBarRib != null){
            progressBarRib.setVisibility(View.GONE);
            listRibBic.setVisibility(View.VISIBLE);
        }
    }
    @UiThread
    public void displayProgressBar(){
        // Hides the bank list while the alerts read is running.
        if (progressBarRib != null){
            progressBarRib.setVisibility(View.VISIBLE);
            listRibBic.setVisibility(View.GONE);
        }
    }
}
