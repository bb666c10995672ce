/*
 * Runs an in-app payment for one contract. onCreate reads the contract reference and an optional
 * receipt number from the launching intent, and onStart sends a single background request for the
 * payment page URL, which loadWebview then opens in a WebView. The WebView client watches each
 * navigated URL for an "r" outcome code, shows a toast and calls closePaybox. closePaybox saves
 * the outcome through Utils and either finishes or, on success, refetches the contract into Realm
 * and then finishes. Both REST calls share tokenRefreshTried, so a 401 leads to at most one token
 * refresh before the call is retried.
 */
package fr.evbelix.assurone_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Activité de gestion du module de payement securisé PAYBOX
 *
 */
@EActivity(R.layout.activity_paybox)
public class PayboxActivity extends AppCompatActivity{

    private static final String TAG = PayboxActivity.class.getSimpleName();

    /** Référence du contrat dont on veut régler la facture */
    private String refContrat;
    /**
     * Receipt number from the intent. When it is null or empty, the current instalment is paid
     * instead of a specific overdue receipt.
     */
    private String numQuittance;
    /**
     * Becomes true only for the success code. It decides whether closePaybox refreshes the
     * contract or just finishes.
     */
    private boolean isValidPayment = false;
    /**
     * Keeps onStart from sending the payment request again each time the activity returns to the
     * foreground.
     */
    private boolean isPaymentRequested = false;
    /**
     * Volatile because background threads write and read it. It is cleared before each top-level
     * call and set on the first 401, so a second 401 ends in an error toast instead of another
     * refresh.
     */
    private volatile boolean tokenRefreshTried;

    //Réponses possibles de PAYBOX
    private static final String REFUSED_REQUEST = "r";
    private static final String CANCELED_REQUEST = "a";
    private static final String ERROR_REQUEST = "e";
    private static final String SUCCESSED_REQUEST = "o";

    /**
     * Injected after the layout is set, so it cannot be used in onCreate. It is only touched in
     * loadWebview, on the UI thread.
     */
    @ViewById(R.id.webview_paybox)
    WebView webView;

    /** Service REST */
    @Bean
    AssurOneRestUtil restServiceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent, both fields stay null and paiementQuittance takes the current-instalment
        // branch.
        Intent intent = getIntent();
        if (intent != null){
            refContrat = intent.getStringExtra("ref_contrat");
            numQuittance = intent.getStringExtra("num_quittance");
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        if (!isPaymentRequested) {
            isPaymentRequested = true;
            // A fresh request is allowed one token refresh.
            tokenRefreshTried = false;
            paiementQuittance();
        }
    }

    /**
     * Paiement d'une quittance
     */
    @Background
    public void paiementQuittance(){
        try {
            ResultatWS rurlPaybox;
            //régler une quittance en retard
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            // The token is read again on every call, so a retry after refreshToken sends the
            // renewed one.
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            // Example: num_quittance "" or missing leads to getPaiementQuittance(refContrat);
            // "123" pays that receipt.
            if (numQuittance != null && numQuittance.length() > 0) {
                rurlPaybox  = restServiceUtil.getRestService().getPaiementQuittanceContrat(refContrat, numQuittance);
            }
            //régler l'échéance courante
            else {
                rurlPaybox  = restServiceUtil.getRestService().getPaiementQuittance(refContrat);
            }

            // The result holds the payment page URL. If there is none, the server's error message
            // is shown and the activity stays open.
            if (rurlPaybox.getResultat() != null) {
                loadWebview(rurlPaybox.getResultat().toString());
            } else {
                displayErrorStr(rurlPaybox.getErreur().getMsg());
            }
        }
        catch (HttpServerErrorException | ResourceAccessException  e) {
            // Network failures and 5xx responses show a toast without finishing the activity.
            displayError(R.string.error_server_communication);
        } catch (RestCustomException e){
            // The first 401 refreshes with a null argument, which makes refreshToken re-run
            // paiementQuittance. A second 401 or any other status shows the generic error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) //code 401
            {
                tokenRefreshTried = true;
                refreshToken(null);
            } else
                displayError(R.string.error_server_communication);
        } catch (HttpClientErrorException e){
            // Any other 4xx response from the client library.
            displayError(R.string.app_error_client);
        }
    }

    /**
     * Utils returns "OK" on success and otherwise a message, which is shown as is. The parameter
     * hides the field: null resumes the payment request, and a reference resumes updateContratWS
     * with it.
     */
    @Background
    public void refreshToken(String refContrat){
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this,getApplicationContext(), restServiceUtil);
        if (!result.equals("OK")){
            displayErrorStr(result);
        } else {
            //context from updateContrat
            if (refContrat == null)
                paiementQuittance();
            else
                updateContratWS(refContrat);
        }
    }

    /**
     * Chargement de l'interface de payement paybox
     * @param url
     */
    @UiThread
    public void loadWebview(String url){
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loads the URL into the same view and always returns true. It then inspects the query
            // string to spot the return from the payment page.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                Uri parsedUri = Uri.parse(url);

                boolean isInitialCallUrl = parsedUri.getQueryParameter("PBX_CMD") != null;
                String returnedCode = parsedUri.getQueryParameter("r");

                //Si l'url contient PBX_CMD c'est l'url du site assurone ou bien si c'est un lien extérieur, on n'analyse pas la réponse retournée.
                if (!isInitialCallUrl && returnedCode != null) {
                    // Traced examples: r=o gives index 2, a success toast and closePaybox(true).
                    // r=a gives index 0, an info toast and closePaybox(false). An unknown code
                    // keeps -1, shows no toast and still closes with false.
                    int index = -1;
                    switch (returnedCode){
                        case ERROR_REQUEST : index = 3; break;
                        case SUCCESSED_REQUEST : index = 2; break;
                        case REFUSED_REQUEST : index = 1; break;
                        case CANCELED_REQUEST : index = 0; break;
                    }
                    switch (index){
                        case 0 : displayInfo(R.string.paybox_cancel) ;break;
                        case 1 : displayError(R.string.paybox_refused); break;
                        case 2 : isValidPayment = true; displaySuccess(R.string.paybox_success); break;
                        case 3 : displayError(R.string.paybox_error); break;
                    }
                    closePaybox(isValidPayment);
                }
                return true;
            }
        });
    }

    /**
     * Si le paybox est validé, on met à jour le contrat
     * Sinon on ferme l'activité
     */
    public void closePaybox(Boolean isValidPayment){
        //Ajout de la donnée à sharedPreference
        Utils.getInstance(getApplicationContext()).saveIsPayboxSuccess(isValidPayment);
        // On success, the flag is cleared for the new contract request. updateContratWS finishes
        // the activity itself once the server replies.
        if (isValidPayment) {
            tokenRefreshTried = false;
            updateContratWS(refContrat);
        }
        //retour sur l'activité précédente
        else{
            finish();
        }
    }

    /**
     * Récupération du contrat avec sa dernière quittance à l'aide d'un WS
     */
    @Background
    public void updateContratWS(String refContrat) {
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            // Fetches the contract for the stored client id so Realm holds its latest receipt.
            Contrat.Rcontrat rcontrat = restServiceUtil.getRestService().getContrat(
                    refContrat,
                    Utils.getInstance(getApplicationContext()).getIdClient()
            );
            if (rcontrat.getResultat() != null){
                Contrat contrat = rcontrat.getResultat();
                RealmDB.updateContratRealm(contrat);
            } else {
                Log.e(TAG, "error update contrat after paybox");
            }
            // Runs whether or not a result came back. Only an exception keeps the activity open.
            finish();
        }
        catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(R.string.error_server_communication);
        } catch (RestCustomException e){
            // Passing refContrat makes refreshToken resume this update rather than the payment
            // request.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) //code 401
            {
                tokenRefreshTried = true;
                refreshToken(refContrat);
            } else
                displayError(R.string.error_server_communication);
        } catch (HttpClientErrorException e){
            displayError(R.string.app_error_client);
        }
    }

    /**
     * The display helpers run on the UI thread, so background methods can call them directly.
     */
    @UiThread
    public void displayError(int msg){
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(getString(msg), this);
    }

    @UiThread
    public void displayErrorStr(String msg){
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(msg, this);
    }

    @UiThread
    public void displaySuccess(int msg){
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastSuccess(getString(msg), this);
    }

    @UiThread
    public void displayInfo(int msg){
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastInfo(getString(msg), this);
    }
}
