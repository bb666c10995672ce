/*
 * Shows the step timeline of one claim, taken in onStart from the host SinistreActivity along with
 * its REST helper. listSinistreSteps runs on a background thread, sets the request headers and
 * fetches the steps. It then hands UI work to UiThread methods that fill the list, show one status
 * banner and hide the progress indicators. A 401 triggers one token refresh, guarded by
 * tokenRefreshTried, which is reset at each start and each pull-to-refresh; a successful refresh
 * reruns the load. Other failures end in an error toast with the progress hidden.
 */
package fr.evbelix.assurone_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.activity.sinistre.SinistreActivity;
import fr.evbelix.assurone_android.adapter.TimelineAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.EtapeSinistre;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@EFragment(R.layout.fragment_timeline)
public class TimelineSinistreFragment extends Fragment {


    private static final String TAG = TimelineSinistreFragment.class.getSimpleName();
    private Sinistre sinistre;
    private AssurOneRestUtil restServiceUtil;
    /**
     * Volatile because it is reset on the UI thread in onStart and onRefresh but read and set on
     * the background thread in listSinistreSteps.
     */
    private volatile boolean tokenRefreshTried;

    @ViewById(R.id.progressbar_list_steps)
    ProgressBar progressBar;
    @ViewById(R.id.swipeRefreshViewSinistre)
    SwipeRefreshLayout swipeRefreshViewSinistre;
    @ViewById(R.id.list_timeline)
    ListView listViewEtapes;
    @ViewById(R.id.title_number_sinistre)
    TextView title;
    @ViewById(R.id.closed_timeline)
    TextView infoClosed;
    @ViewById(R.id.complete_timeline)
    TextView infoComplete;
    @ViewById(R.id.problem_timeline)
    View infoProblem;


    @Override
    public void onStart() {
        super.onStart();

        // The claim and REST helper are read again on every onStart, so the host must be a
        // SinistreActivity that already holds them.
        sinistre = ((SinistreActivity) getActivity()).getSinistre();
        restServiceUtil = ((SinistreActivity) getActivity()).getRestServiceUtil();

        // A load happens only when the claim and its contract reference are present. Otherwise the
        // title ends with "inconnu" and the swipe layout is hidden, so no load or refresh can
        // start.
        if (sinistre != null && sinistre.getRefContrat() != null) {
            title.setText(getString(R.string.follow_sinistre) + " " + sinistre.getRefSinistre());
            tokenRefreshTried = false;
            listSinistreSteps();

            // Swipe Refresh
            swipeRefreshViewSinistre.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    tokenRefreshTried = false;
                    listSinistreSteps();
                }
            });
        } else {
            title.setText(getString(R.string.follow_sinistre) + " inconnu");
            swipeRefreshViewSinistre.setVisibility(View.INVISIBLE);
        }
    }

    @Background
    public void listSinistreSteps() {
        // The progress bar is shown through a UiThread call because this method runs off the main
        // thread.
        displayProgressBar();
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            // The token is read again on every call, so a retry after refreshToken sends the new
            // token.
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            Sinistre.RetapesSinistre listEtapes = restServiceUtil.getRestService().getSuivreSinistre(sinistre.getRefSinistre(),
                    Utils.getInstance(getContext()).getIdClient());

            // A null result means the server replied with an error body, and its message is shown
            // as the toast text.
            if (listEtapes.getResultat() != null) {
                List<EtapeSinistre> listEtape = listEtapes.getResultat();
                // Display List of details sinistre
                displayListView(listEtape);
                // The banner is updated only after a successful fetch.
                updateInformation(sinistre);
            } else {
                hideProgressBar();
                displayError(listEtapes.getErreur().getMsg());
            }

        } catch (HttpServerErrorException | ResourceAccessException e) {
            hideProgressBar();
            displayError(getString(R.string.error_server_communication));
        } catch (RestCustomException e) {
            // Only the first 401 in a load cycle starts a refresh. A second 401 after the refresh
            // falls to the error branch, which stops an endless retry loop.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) { // Is 401
                tokenRefreshTried = true;
                // The progress bar stays visible here, because the reload or the refresh failure
                // path hides it.
                refreshToken();
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (HttpClientErrorException e) {
            hideProgressBar();
            displayError(getString(R.string.app_error_client));
        }

    }

    @Background
    public void refreshToken() {
        // The context is cast to Activity, so the fragment must still be attached to its host
        // activity.
        String result = Utils.getInstance(getContext()).refreshToken((Activity) getContext(), getContext(), restServiceUtil);

        // Only the exact string "OK" counts as success. Any other result is shown to the user as
        // the error message.
        if (!result.equals("OK"))
        {
            displayError(result);
            hideProgressBar();
        } else {
            // This retry runs with tokenRefreshTried already true, so another 401 ends in an error
            // instead of a further refresh.
            listSinistreSteps();
        }
    }



    @UiThread
    public void updateInformation(Sinistre s) {
        // Priority is closed, then complete, then problem. Views are only made visible and never
        // hidden, so a banner shown by an earlier load stays on screen.
        if (s.isClos()) {
            infoClosed.setVisibility(View.VISIBLE);
        } else if (s.isDossierComplet()) {
            infoComplete.setVisibility(View.VISIBLE);
        } else {
            infoProblem.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.details_sinistre_button)
    public void goToContrat() {
        // Opens the contract screen for the claim's contract reference, which onStart checked is
        // non-null before any load.
        Intent i = ContratActivity_.getIntent(getContext(), sinistre.getRefContrat(), true);
        startActivity(i);
    }

    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(message, getActivity());
    }


    @UiThread
    public void displayListView(List<EtapeSinistre> listEtape) {
        // The views can be null if the view is gone before this runs. In that case an error
        // appears only when there were steps to show.
        if (listViewEtapes != null) {
            TimelineAdapter adapter = new TimelineAdapter(getContext(), listEtape, sinistre);
            listViewEtapes.setAdapter(adapter);
        } else if (listEtape.size() > 0) {
            displayError(getString(R.string.error_display_document));
        }
        // The progress bar is hidden on both paths, including when the list could not be shown.
        hideProgressBar();
    }


    @UiThread
    public void hideProgressBar() {
        // The null checks cover a view destroyed while the background call was running.
        // setRefreshing(false) also stops the pull-to-refresh spinner started by a swipe.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefreshViewSinistre != null) {
            swipeRefreshViewSinistre.setRefreshing(false);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Async task reloading the claim steps
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

        @Override
        protected List<Map<String, Object>> doInBackground(Void... voids) {

            tokenRefreshTried = false;
            listSinistreSteps();
            return null;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            // Call onRefreshComplete when the list has been refreshed.
            swipeRefreshViewSinistre.setRefreshing(false);
            super.onPostExecute(result);
        }

    }

}
