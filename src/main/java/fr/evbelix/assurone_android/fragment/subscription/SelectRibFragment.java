/*
 * Loads the client's bank accounts from the server and shows them in a list so one can be picked
 * as the direct-debit account for the subscription. onStart clears the retry flag and starts
 * readListCoordBancaires, which runs off the main thread when the annotated subclass is used, and
 * passes its results back through the UI-thread methods. A 401 answer triggers one token refresh,
 * and the read is then retried; any other failure shows a toast and hides the progress bar. The
 * validate button asks the payment fragment to show its recap and pops the back stack, while the
 * add button swaps in the RIB photo fragment.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.adapter.ItemSubscRibAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Display all coord Bancaires for the customer to choose one for the final purchase
 */
@EFragment(R.layout.fragment_subsc_list_rib)
public class SelectRibFragment extends Fragment {

    private static final String TAG = SelectRibFragment.class.getSimpleName();

    @ViewById(R.id.bt_rib_validate)
    Button btRibValidate;
    @ViewById(R.id.bt_add_rib)
    Button btAddValidate;
    @ViewById(R.id.listview_rib)
    ListView listViewRib;
    @ViewById(R.id.progressBarListRib)
    ProgressBar progressBar;

    private SubscribeActivity subscribeActivity;
    /**
     * Volatile because it is written and read on background threads. It allows one refresh per
     * onStart, so a second 401 ends in an error toast instead of an endless refresh and read loop.
     */
    private volatile boolean tokenRefreshTried;

    @Override
    public void onStart() {
        super.onStart();
        // The host must be a SubscribeActivity or this cast throws. The field must be set before
        // the read starts, because every REST call goes through it.
        subscribeActivity = (SubscribeActivity) getActivity();
        //fill the list with all coord bancaires linked to the client
        tokenRefreshTried = false;
        // Called on the subclass, this queues a background task and returns at once; the progress
        // bar stays visible until hideProgressBar runs.
        readListCoordBancaires();
    }

    @Click(R.id.bt_rib_validate)
    public void validateSelectedRib() {
        SubscribeChoicePaymentFragment fragment = null;
        //Destroy fragment add ribs and back to the payment fragment
        for (Fragment f : getFragmentManager().getFragments()) {
            // Finds the payment fragment by tag. If several fragments match, the last one wins; if
            // none match, the only effect is the back-stack pop.
            if (f.getTag() != null && f.getTag().equals("CHOIX_PAIEMENT_FRAGMENT")) {
                fragment = (SubscribeChoicePaymentFragment) f;
            }
        }
        if (fragment != null) {
            // Passing false keeps the RIB photo text hidden in the recap.
            fragment.recapCotisation(false);
        }
        // Pops the latest back-stack transaction. When this list is the latest entry, that reverts
        // the replace that put it into rib_frame.
        getFragmentManager().popBackStack();
    }

    @Click(R.id.bt_add_rib)
    public void addRib() {
        // Put on the back stack, so pressing back returns to this list; onStart then runs again
        // and reloads the accounts.
        Fragment fragmentInit = new SubscribePictureRibFragment_();
        //Add fragment in backstack even if we have to destroy it
        subscribeActivity.getSupportFragmentManager().beginTransaction().replace(R.id.rib_frame, fragmentInit)
                .addToBackStack(null).commit();
    }

    /**
     * Read the list of bancaires account from the server
     */
    @Background
    public void readListCoordBancaires() {
        try {
            // Headers are set on the shared REST service before each call. The token is read fresh
            // each time, so a retry after a refresh sends the new token.
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            subscribeActivity.getRestServiceUtil().getRestService()
                    .setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            CoordonneesBancaires.RcoordBancaires rcoordBancaires = subscribeActivity.getRestServiceUtil().getRestService()
                    .getListCoordBancaires(Utils.getInstance(getContext()).getIdClient());

            //check for error
            if (rcoordBancaires.getErreur().getMsg() == null) {
                // Success
                List<CoordonneesBancaires> listCoord = rcoordBancaires.getResultat();
                //if yes, fill the list and display it
                fillListCoordBancaire(listCoord);
            } else {
                // The server's own message is shown and the list is left unchanged.
                displayError(rcoordBancaires.getErreur().getMsg());
            }
            hideProgressBar();
        } catch (ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
            hideProgressBar();
        } catch (HttpServerErrorException e) {
            displayError(getString(R.string.error_server_communication));
            hideProgressBar();
        } catch (RestCustomException e) {
            // The first 401 does not hide the progress bar, because refreshToken will either retry
            // or hide it itself.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                //if user get a 401 unauthorized, he does not have the autorization anymore,
                //we refresh the token
                refreshToken();
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
            hideProgressBar();
        }
    }

    @Background
    public void refreshToken() {
        String result = Utils.getInstance(getContext())
                .refreshToken(subscribeActivity, getContext(), subscribeActivity.getRestServiceUtil());
        // Any result other than the literal "OK" is treated as an error message and shown to the
        // user.
        if (!result.equals("OK")) {
            displayError(result);
            hideProgressBar();
        } else {
            //after refreshing the token, call back the read of the list
            readListCoordBancaires();
        }
    }

    @UiThread
    public void fillListCoordBancaire(List<CoordonneesBancaires> listCoord) {
        // The views may already be cleared if the screen went away while the request was running.
        // A null list fills nothing, but the progress bar is still hidden by the caller.
        if (listViewRib != null && getContext() != null && listCoord != null) {
            //create Item RIB adapter with the list of crdBancaires available
            ItemSubscRibAdapter adapter = new ItemSubscRibAdapter(getContext(), listCoord, btRibValidate,
                    subscribeActivity);
            //link the adapter to the listView
            listViewRib.setAdapter(adapter);
        }
    }

    @UiThread
    public void hideProgressBar() {
        // Only the progress bar is checked; the list view is assumed present whenever it is, since
        // both are cleared together when the view is destroyed.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            listViewRib.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayError(String msg) {
        // display message error send by ws
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }
}
