/*
 * Lists either the client's contracts or their quotes, chosen by the "typeContrat" intent extra.
 * It always shows the Realm copy first. When the device is online and nothing has been shown yet,
 * it also calls the web service, stores the answer back in Realm and redraws the list. Loading
 * runs on background threads and view updates are posted to the UI thread. A 401 answer triggers
 * one token refresh and one retry. A connectivity receiver, registered in onResume and removed in
 * onPause, warns when the network drops and uses the last sync date to say whether the offline
 * data is still usable.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.adapter.ItemContratAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.InformationsClient;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.ConnectionDetector;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
@EActivity(R.layout.activity_liste_contrats)
public class ListeContratsActivity extends DrawerActivity {

    private static final String TAG = ListeContratsActivity.class
            .getSimpleName();

    ConnectionDetector connectionDetector;

    @ViewById(R.id.contratsListView)
    ListView contratsListView;

    @ViewById(R.id.progressBarContrat)
    View progressBar;

    @Bean
    AssurOneRestUtil restServiceUtil;

    @ViewById(R.id.swipeRefreshViewContrats)
    SwipeRefreshLayout swipeRefreshViewContrats;

    @ViewById(R.id.textview_no_contrat)
    TextView textViewNoDevis;

    @ViewById(R.id.layout_no_data)
    LinearLayout layoutNoData;

    @ViewById(R.id.button_devis)
    Button consulterDevis;

    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;

    @ViewById(R.id.footer_liste_contrat)
    LinearLayout footerDevis;

    @ViewById(R.id.scroll_list_contrats)
    RelativeLayout listLayout;

    @ViewById(R.id.text_mode_deconnecte_list_contrat)
    TextView textModedeconnecte;

    ConnectivityChangeReceiver mReceiver;

    private Contrat.TYPE_CONTRAT typeContrat;

    /**
     * Set once any list has been put on screen and kept across recreation, so a later onResume in
     * the same state reads only Realm and skips the network call.
     */
    private boolean alreadyLoaded;

    private List<Contrat> listContrat;

    /**
     * Set by the connectivity receiver; while it is true, pull-to-refresh shows the no-network
     * message instead of calling the server.
     */
    private boolean isOffline;

    /**
     * Marked volatile because it is reset and read from different background threads: the load
     * thread, the refresh task and the token refresh.
     */
    private volatile boolean tokenRefreshTried;

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Intent intent = getIntent();

        connectionDetector = new ConnectionDetector(getApplicationContext());

        // Only CONTRAT and DEVIS are handled; the value picks the title, the Realm table and which
        // list is read from the client object.
        typeContrat = (Contrat.TYPE_CONTRAT) intent
                .getSerializableExtra("typeContrat");

        // Restoring the flag after a rotation avoids a second network fetch for data already
        // shown.
        if (savedInstanceState != null) {
            alreadyLoaded = savedInstanceState.getBoolean("alreadyLoaded",
                    false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("alreadyLoaded", alreadyLoaded);

    }

    @Override
    protected void onStart() {
        super.onStart();

        //Recuperer realm
        listContrat = getListContratByTypeRealm(typeContrat);


        //Titre
        if (typeContrat == Contrat.TYPE_CONTRAT.CONTRAT) {
            toolbarTitle.setText(R.string.start_contrats_title);
        } else if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {
            toolbarTitle.setText(R.string.start_devis_title);
            // The quote footer, holding the switch and call-back buttons, is shown only for the
            // DEVIS list.
            footerDevis.setVisibility(View.VISIBLE);
        }

        // SetUp Refresh Listener
        swipeRefreshViewContrats
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    // GetDataTask runs the blocking service call on its own background thread.
                    @Override
                    public void onRefresh() {
                        // Do work to refresh the list here.
                        new GetDataTask().execute();
                    }
                });

    }

    @Override
    protected void onResume() {

        //Broadcast pour la connection
        mReceiver = new ConnectivityChangeReceiver();
        final IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");

        // A new receiver is registered on every resume; onPause unregisters it, so each register
        // is paired with one unregister.
        registerReceiver(mReceiver, filter);

        super.onResume();

        // The progress bar stays up until createAdapterContrats or showErrorNoContrat replaces it.
        hideListContrat();
        getListContrats();

        Log.i(TAG, "id_appareil: "
                + Utils.getInstance(getApplicationContext()).getAndroidId());


    }

    @UiThread
    public void hideListContrat() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (listLayout != null) {
            listLayout.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void showErrorNoContrat() {

        if (listLayout != null) {
            listLayout.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (layoutNoData != null) {
            layoutNoData.setVisibility(View.VISIBLE);
        }

        // The CONTRAT list keeps the layout's default texts; for quotes, the message and the
        // button are switched to point the user at contracts.
        if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {
            textViewNoDevis.setText(R.string.error_no_devis);
            consulterDevis.setText(R.string.consult_contrat);
        }

    }

    @UiThread
    public void hideErrorNoContrat() {
        if (listLayout != null) {
            listLayout.setVisibility(View.VISIBLE);
        }

        if (layoutNoData != null) {
            layoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The method is synchronized with callRestService, so the shared listContrat is never cleared
     * by one while the other is filling it. Emptying the existing list instead of replacing it
     * keeps the same instance for the adapter.
     */
    @Background
    public synchronized void getlocalListContrats() {

        if (listContrat == null) {
            listContrat = new ArrayList<>();
        } else {
            listContrat.clear();
        }

        List<Contrat> localList = null ;

        if (typeContrat == Contrat.TYPE_CONTRAT.CONTRAT) {
            localList = RealmDB.getContratsRealm();
        } else if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {
            localList = RealmDB.getDevisRealm();
        }

        // An empty table shows the no-data view and creates no adapter, so alreadyLoaded stays
        // unchanged on this path.
        if (localList.size() == 0) {
            showErrorNoContrat();
        } else {

            listContrat.addAll(localList);

            ItemContratAdapter adapter = new ItemContratAdapter(this,
                    listContrat, true);

            createAdapterContrats(adapter);
        }
    }

    @Background
    public void getListContrats() {
        // When online and not yet loaded, local data is shown first and then refreshed from the
        // server. In every other case only Realm is read.
        if (connectionDetector.isConnectedToInternet() && !alreadyLoaded) {

            getlocalListContrats();

            // The retry guard is reset for each new load, so every load gets one token refresh.
            tokenRefreshTried = false;
            callRestService();
        } else {

            getlocalListContrats();

        }
    }

    /**
     * Makes blocking calls on the calling thread, so every caller must be off the UI thread. A 401
     * leads to refreshToken, which calls this method again once the token is renewed. A second 401
     * for the same load is shown as an error.
     */
    private synchronized void callRestService() {
        try {

            restServiceUtil.getRestService().setHeader("Content-Type",
                    "application/json");
            restServiceUtil.getRestService().setHeader("Authorization",
                    Utils.getInstance(getApplicationContext()).getToken());

            InformationsClient.RinformationsClient client = restServiceUtil
                    .getRestService().getClient(
                            Utils.getInstance(getApplicationContext())
                                    .getIdClient());

            // A null resultat means the service answered with an error object, and its message is
            // shown as a toast.
            if (client.getResultat() != null) {

                List<Contrat> listC = getListContratByType(typeContrat,
                        client.getResultat());

                if (listContrat == null) {
                    listContrat = new ArrayList<>();
                } else {
                    listContrat.clear();
                }

                Log.i(TAG, "liste: " + listC.size());
                listContrat.addAll(listC);
                // Saving happens before the empty check, so an empty server answer also clears
                // that type's local table.
                saveData(listContrat);

                if (listContrat.size() == 0) {
                    showErrorNoContrat();
                    return;
                }
                ItemContratAdapter adapter = new ItemContratAdapter(this,
                        listContrat, true);
                createAdapterContrats(adapter);

            } else {
                displayError(client.getErreur().getMsg());
            }

        }
        catch (HttpServerErrorException hsee) {
            displayError(getString(R.string.error_server_communication));
        } catch (ResourceAccessException rae) {
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException rce) {
            // Only the first 401 of a load leads to refreshToken, which calls this method again. A
            // second 401, or any other custom error status, is shown as a communication error.
            if (rce.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken();
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        } catch (HttpClientErrorException cee) {
            // Other 4xx responses get the generic client-error message.
            displayError(getString(R.string.app_error_client));
        }
    }

    private void saveData(List<Contrat> dataTosave) {

        // An empty list first deletes every stored contract or quote of the current type. Example:
        // a client whose last quote was removed gets an empty DEVIS list here, and the stale
        // quotes are wiped rather than kept.
        if (dataTosave.size() == 0 ) {

            if (typeContrat == Contrat.TYPE_CONTRAT.CONTRAT) {
                RealmDB.deleteAllContratsRealm();
            } else if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {
                RealmDB.deleteAllDevisRealm();
            }

        }

        RealmDB.saveGlobalData(dataTosave);
        // This date feeds the connectivity receiver's seven-day freshness check.
        Utils.getInstance(getApplicationContext()).saveLastSyncDate(new Date());
        Log.i(TAG, "Global Configuration saved now: " + new Date());

    }

    @Background
    public void refreshToken() {
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);
        // A null result or "OK" counts as success and retries the load; any other string is shown
        // as the error message.
        if (result != null && !result.equals("OK")) {
            displayError(result);
        } else {
            callRestService();
        }
    }

    @UiThread
    public void createAdapterContrats(ItemContratAdapter adapter) {
        // Setting the adapter is followed by resumeListVisibility, which hides the spinner and
        // marks the screen as loaded.
        contratsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        resumeListVisibility();
    }

    @UiThread
    public void resumeListVisibility() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (listLayout != null) {
            listLayout.setVisibility(View.VISIBLE);
        }

        // The flag is set for local data as well as server data, so any displayed list counts as
        // loaded.
        alreadyLoaded = true;
        hideErrorNoContrat();
    }

    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(message, this);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Any type other than CONTRAT or DEVIS returns the empty list created at the start.
     */
    public List<Contrat> getListContratByType(Contrat.TYPE_CONTRAT typeContrat, InformationsClient client) {


        List<Contrat> listContratsDevis = new ArrayList<>();

        if (typeContrat == Contrat.TYPE_CONTRAT.CONTRAT) {
            listContratsDevis = client.getContrats();
        } else if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {
            listContratsDevis = client.getDevis();
        }

        return listContratsDevis;
    }

    public List<Contrat> getListContratByTypeRealm(Contrat.TYPE_CONTRAT typeContrat) {

        List<Contrat> listContratsDevisRealm = new ArrayList<>();

        if (typeContrat == Contrat.TYPE_CONTRAT.CONTRAT) {

            listContratsDevisRealm = RealmDB.getContratsRealm();

        } else if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {

            listContratsDevisRealm = RealmDB.getDevisRealm();
        }
        return listContratsDevisRealm;
    }

    @Click(R.id.button_devis)
    public void goToDevis() {
        // The target type is the opposite of the current one. The flags clear the task, so the new
        // list screen replaces this one instead of stacking on it.
        Intent i = new Intent(getApplicationContext(), ListeContratsActivity_.class);

        if (typeContrat == Contrat.TYPE_CONTRAT.DEVIS) {
            i.putExtra("typeContrat", Contrat.TYPE_CONTRAT.CONTRAT);
        } else {
            i.putExtra("typeContrat", Contrat.TYPE_CONTRAT.DEVIS);
        }

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

    }

    @Click(R.id.button_web_cb_devis)
    public void goToServiceClientContrat() {
        Intent i = new Intent(getApplicationContext(), WebCallBackActivity_.class);
        // An empty "branche" is sent for both call-back buttons.
        i.putExtra("branche", "");
        startActivity(i);

    }

    @Click(R.id.button_web_cb_recyclerview)
    public void goToServiceClientDevis() {

        Intent i = new Intent(getApplicationContext(), WebCallBackActivity_.class);
        i.putExtra("branche", "");
        startActivity(i);

        // Only the quote-footer button records an analytics event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("web call back client")
                .setAction(AnalyticsApplication.WCB)
                .setLabel("mes devis-web call back client")
                .build());
    }

    // Connectivity changed Broadcast Receiver
    public final class ConnectivityChangeReceiver extends BroadcastReceiver {

        ConnectionDetector connectionDetector;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            connectionDetector = new ConnectionDetector(context);

            Date today = new Date();

            // 604800000 ms is 7 × 24 × 3600 × 1000, i.e. seven days. Synced three days ago gives
            // the no-network toast and sets isOffline, so later broadcasts stay silent until the
            // network returns. Synced eight days ago gives the expired-data toast but leaves
            // isOffline false, so that toast appears on every offline broadcast.
            if (!connectionDetector.isConnectedToInternet()) {
                Log.i(TAG, "Pas de réseaux");
                // display error message dialog No Network
                if (!isOffline) {
                    // Data synchronized less than seven days ago
                    if (today.getTime()
                            - Utils.getInstance(getApplicationContext())
                            .getLastSyncDate().getTime() < 604800000L) {
                        displayError(getString(R.string.error_no_network));
                        isOffline = true;
                    } else {
                        displayError(getString(R.string.error_data_expired));
                    }

                }
            } else {
                Log.i(TAG, "Réseaux OK");
                isOffline = false;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private class GetDataTask extends
            AsyncTask<Void, Void, List<Map<String, Object>>> {

        @Override
        protected List<Map<String, Object>> doInBackground(Void... params) {

            // The retry guard is reset here as well, so a manual refresh gets its own single
            // token-refresh attempt.
            if (!isOffline) {
                tokenRefreshTried = false;
                callRestService();
            } else {
                displayError(getString(R.string.error_no_network));
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {

            // Call onRefreshComplete when the list has been refreshed.
            swipeRefreshViewContrats.setRefreshing(false);

            // This runs on the UI thread once callRestService returns. On the 401 path
            // refreshToken is itself a background call, so the spinner stops before the retried
            // load finishes.
            super.onPostExecute(result);
        }
    }

}
