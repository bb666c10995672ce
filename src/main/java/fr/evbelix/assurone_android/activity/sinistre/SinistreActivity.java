/*
 * Activity that lists the client's claims (sinistres), either all of them or only those of one
 * contract, and shows a timeline fragment for the chosen claim. onStart reads the extras, and
 * onResume registers a connectivity receiver. If the device is online, onResume shows the progress
 * bar and starts callRestService in the background. That call routes its result to UI-thread
 * methods that fill the list, show the empty layout or show an error. A 401 leads to one token
 * refresh followed by a retry. Pull-to-refresh reloads through GetDataTask unless the receiver has
 * marked the activity offline.
 */
package fr.evbelix.assurone_android.activity.sinistre;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.DrawerActivity;
import fr.evbelix.assurone_android.adapter.SinistreAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.fragment.TimelineSinistreFragment_;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.ConnectionDetector;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@SuppressLint("Registered")
@EActivity(R.layout.activity_sinistre)
public class SinistreActivity extends DrawerActivity {

    /**
     * Provides the REST service whose headers are set before each list request; getRestServiceUtil
     * exposes it.
     */
    @Bean
    AssurOneRestUtil restServiceUtil;

    @ViewById(R.id.progressBarSinistres)
    View progressBar;

    @ViewById(R.id.sinistresListView)
    ListView sinistresListView;

    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;

    @ViewById(R.id.timeline_frame)
    View timelineFrame;

    @ViewById(R.id.swipeRefreshViewSinistres)
    SwipeRefreshLayout swipeRefreshViewSinistres;

    @ViewById(R.id.layout_no_sinistre)
    View layoutNoSinistre;

    private static final String TAG = SinistreActivity.class.getSimpleName();

    /**
     * Replaced on each successful load; the list positions passed to sinistresListViewItemCliked
     * index into it.
     */
    private List<Sinistre> listSinistre;

    /**
     * Claim last chosen from the list; goToTimeline only opens the fragment when it is non-null.
     */
    private Sinistre sinistre;

    /**
     * Read from the intent on every onStart; an empty string selects the unfiltered request in
     * callRestService.
     */
    private String refContrat;

    /**
     * Reference of a claim to open automatically; cleared once matched so later reloads do not
     * reopen it.
     */
    private String refSinistreNotification;

    /**
     * Set once a 401 has led to a token refresh for the current load, so a second 401 is shown
     * as an error instead of refreshing again.
     */
    private volatile boolean tokenRefreshTried;

    // Connection detector
    ConnectionDetector connectionDetector;

    /**
     * A new receiver is registered in each onResume and unregistered in onPause, so registrations
     * stay paired.
     */
    ConnectivityChangeReceiver mReceiver;

    /**
     * Written by ConnectivityChangeReceiver on the main thread and read by GetDataTask to decide
     * whether a pull-to-refresh may load.
     */
    private boolean isOffline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onResume needs it before the first load.
        connectionDetector = new ConnectionDetector(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // View fields are already bound by the time onStart runs, so they can be used here.
        toolbarTitle.setText(R.string.sinistres);

        Bundle extras = getIntent().getExtras();
        refContrat = extras.getString("ref_contrat");
        refSinistreNotification = extras.getString("ref_sinistre_notification");

        // The listener is set again on each onStart; each pull starts a new GetDataTask.
        swipeRefreshViewSinistres.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        new GetDataTask().execute();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        mReceiver = new ConnectivityChangeReceiver();
        // Listens for connectivity changes only while the activity is resumed.
        registerReceiver(mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        super.onResume();
        // When offline on resume, nothing is loaded and the progress bar is not shown.
        if (connectionDetector.isConnectedToInternet()) {
            displayProgressBar();
            // Reset before each fresh load so that load may attempt one token refresh.
            tokenRefreshTried = false;
            callRestService();
        }
    }

    @Background
    public void callRestService() {
        try {
            // Headers are set on the shared service before every request, so a token refreshed in
            // between is picked up on the retry.
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            Sinistre.RlisteSinistres listSinistres = null;
            // A non-empty contract reference filters by contract; with "" the request covers all
            // claims of the client id.
            if (refContrat.length() > 0) {
                listSinistres = restServiceUtil.getRestService().getSinistresListByContrat(Utils.getInstance(getApplicationContext()).getIdClient(), refContrat);
            } else {
                listSinistres = restServiceUtil.getRestService().getSinistresList(Utils.getInstance(getApplicationContext()).getIdClient());
            }

            // A missing response or a missing result list shows an error; the server message is
            // used when a response body exists, otherwise the generic communication string.
            if (listSinistres != null && listSinistres.getResultat() != null) {
                List<Sinistre> listS = listSinistres.getResultat();

                Log.i(TAG, "liste : " + listS.size());
                // Zero claims shows the empty layout instead of an empty list.
                if (listS.size() == 0) {
                    showErrorNoSinistre();
                } else {
                    getListData(listS);
                }
            } else {
                displayError(listSinistres != null ? listSinistres.getErreur().getMsg() : getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (RestCustomException e) {
            // Only a 401 triggers a token refresh. A successful refresh runs this call again, once per load.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken();
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (HttpClientErrorException e) {
            hideProgressBar();
            displayError(getString(R.string.app_error_client));
        } catch (HttpServerErrorException httpServerError) {
            hideProgressBar();
            displayError(getString(R.string.error_server_communication));
        } catch (ResourceAccessException resourceAccessError) {
            hideProgressBar();
            displayError(getString(R.string.error_server_communication));
        }
    }

    @Background
    public void refreshToken(){
        // Appel au webservice de refresh de Token
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);
        // Si réponse du webservice est OK on récupère la nouvelle réponse du webservice
        // Sinon on affiche l'erreur
        if (!result.equals("OK")) {
            // Any result other than "OK" is shown as the error text itself.
            displayError(result);
            hideProgressBar();
        } else {
            // Retries the whole load; tokenRefreshTried is already true, so a second 401 will not
            // loop.
            callRestService();
        }
    }

    @UiThread
    public void getListData(List<Sinistre> listSinistre) {

        this.listSinistre = listSinistre;
        // Restores the list when an earlier load had switched to the empty layout.
        if (layoutNoSinistre.getVisibility() == View.VISIBLE) {
            layoutNoSinistre.setVisibility(View.GONE);
            swipeRefreshViewSinistres.setVisibility(View.VISIBLE);
        }
        // A new adapter is built for every load rather than updating the old one.
        SinistreAdapter adapter = new SinistreAdapter(SinistreActivity.this, listSinistre);
        sinistresListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        hideProgressBar();

        // Example: if the notification reference equals the refSinistre of item 3, the reference
        // and its intent extra are cleared and item 3's timeline opens; with no match the
        // reference is kept for the next load.
        if (refSinistreNotification != null && refSinistreNotification.length() >0 ) {
            for (int i = 0; i < listSinistre.size(); i++) {
                if (listSinistre.get(i).getRefSinistre().equals(refSinistreNotification)) {
                    refSinistreNotification = null;
                    getIntent().removeExtra("ref_sinistre_notification");
                    sinistresListViewItemCliked(i);
                    return;
                }
            }
        }
    }

    @ItemClick(R.id.sinistresListView)
    public void sinistresListViewItemCliked(int position) {
        // Records the selection before goToTimeline, which checks it through getSinistre.
        sinistre = listSinistre.get(position);
        goToTimeline();
    }

    @UiThread
    public void displayError(final String message){
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(message, this);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    public void goToTimeline(){
        // The list is hidden and the frame shown even when no claim is selected.
        swipeRefreshViewSinistres.setVisibility(View.GONE);
        timelineFrame.setVisibility(View.VISIBLE);
        if (getSinistre() != null) {
            //Creating new fragment and replacing the old one
            Fragment fragmentTimeline = new TimelineSinistreFragment_();
            // The fragment replaces any previous one in the frame and goes on the back stack;
            // commitAllowingStateLoss lets the commit proceed even after the activity state has
            // been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.timeline_frame, fragmentTimeline)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Click(R.id.close)
    public void close(){
        finish();
    }

    @UiThread
    public void hideProgressBar(){
        // Null checks let this be posted even if the views are not bound.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (swipeRefreshViewSinistres != null) swipeRefreshViewSinistres.setRefreshing(false);
    }

    @UiThread
    public void displayProgressBar(){
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void showErrorNoSinistre(){
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (swipeRefreshViewSinistres != null) swipeRefreshViewSinistres.setRefreshing(false);
        // The empty layout and the list are mutually exclusive; getListData switches them back.
        layoutNoSinistre.setVisibility(View.VISIBLE);
        swipeRefreshViewSinistres.setVisibility(View.GONE);
    }

    public Sinistre getSinistre() {
        return sinistre;
    }

    public AssurOneRestUtil getRestServiceUtil() {
        return restServiceUtil;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open timeline and shows the list again, and only a second press
        // finishes the activity.
        if (timelineFrame.getVisibility() == View.VISIBLE) {
            timelineFrame.setVisibility(View.GONE);
            swipeRefreshViewSinistres.setVisibility(View.VISIBLE);
        } else {
            finish();
        }

    }

    private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

        @Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
            // callRestService is itself a background method, so this only schedules the load and
            // returns null at once.
            if (!isOffline) {
                tokenRefreshTried = false;
                SinistreActivity.this.callRestService();
            } else {
                // displayError posts to the UI thread, so it can be called from this worker
                // thread.
                displayError(getString(R.string.error_no_network));
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            // Online, the spinner stops when the scheduled load hides the progress bar.
            if (isOffline) {
                swipeRefreshViewSinistres.setRefreshing(false);
            }
            super.onPostExecute(result);
        }

    }

    public final class ConnectivityChangeReceiver extends BroadcastReceiver {
        ConnectionDetector connectionDetector;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new detector built from the broadcast context is used for each check.
            connectionDetector = new ConnectionDetector(context);
            Date today = new Date();
            if (!connectionDetector.isConnectedToInternet()) {
                Log.i(TAG, "Pas de réseaux");
                // Cached data is only usable offline if the last sync is less than a week old
                if (!isOffline) {
                    // Example: a last sync 3 days ago is under the 7-day limit, so a no-network
                    // toast is shown and isOffline is set; a last sync 10 days ago shows the
                    // expired-data toast and isOffline stays false.
                    if ((today.getTime() - Utils.getInstance(getApplicationContext()).getLastSyncDate().getTime()) < TimeUnit.DAYS.toMillis(7)) {
                        displayError(getString(R.string.error_no_network));
                        isOffline = true;
                    } else {
                        displayError(getString(R.string.error_data_expired));
                    }
                }

            } else {
                Log.i(TAG, "Réseaux OK");
                // Any online broadcast clears the flag, so the next pull-to-refresh loads again.
                isOffline = false;
            }
        }
    }
}
