/*
 * Shows one insurance contract or quote, first read from the local Realm store by its reference,
 * either as a menu fragment inside a frame or as a pager of document pages. onCreate reads the
 * reference from the intent and loads the local record. onStart then either reloads the record
 * from the REST service on a background thread, or displays the local copy at once. Background
 * work only reaches the views through the @UiThread methods. The fields contrat, listTypeDocuments
 * and openDoc carry state between these steps, and a connectivity receiver registered in onResume
 * and removed in onPause keeps an offline flag.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.adapter.PageDocumentsContratAdapter;
import fr.evbelix.assurone_android.components.EnteteContrat;
import fr.evbelix.assurone_android.components.MenuContextuel;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.fragment.contrat.MenuContratFragment;
import fr.evbelix.assurone_android.fragment.contrat.MenuContratFragment_;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.ConnectionDetector;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * Activité controlant les différentes étapes de la consultation d'un contrat
 */
@EActivity(R.layout.activity_contrat)
@SuppressLint("Registered")
public class ContratActivity extends DrawerActivity {

    private final static String TAG = ContratActivity.class.getSimpleName();
    @Bean
    AssurOneRestUtil restServiceUtil;
    /**
     * Reference taken from the "num_contrat" extra. It is the key for the Realm lookup and for
     * both REST calls.
     */
    private String refContrat;
    private Contrat contrat;
    @ViewById(R.id.contrat_frame)
    FrameLayout mContratFrame;
    @ViewById(R.id.pager_liste_documents)
    ViewPager mViewPager;
    /**
     * Both visibility flags start true, and onResume can only clear them, never set them back.
     */
    private boolean priseDocumentVisibility = true;
    private boolean priseVehiculeVisibility = true;
    @ViewById(R.id.sliding_layout_contrat)
    SlidingUpPanelLayout slidingLayout;
    @ViewById(R.id.menu_contextuel_layout)
    MenuContextuel menuContextuelLayout;
    @ViewById(R.id.layout_entete_contrat)
    EnteteContrat enteteContrat;
    @ViewById(R.id.bt_open_menu_contextuel)
    ImageView btOpenMenuContextuel;
    @ViewById(R.id.layout_progress_contrat)
    View progressBarInit;
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;

    private boolean reloadByWs;
    /**
     * listTypeDocuments is replaced by a new list on each rebuild. adapterTypeDocuments is the
     * list the pager adapter was last built from, and the two are compared with equals.
     */
    private List<String> listTypeDocuments;
    private List<String> adapterTypeDocuments;
    /**
     * Compared against localized section titles in initToolbarTitle. The empty default matches
     * none of them, so the menu is shown.
     */
    private String openDoc = "";
    private ConnectivityChangeReceiver mReceiver;
    private boolean isOffline;
    /**
     * Volatile because it is written from background threads and reset on the main thread in
     * onStart.
     */
    private volatile boolean tokenRefreshTried;

    /**
     * The extras use the same keys that onCreate reads. The target is the generated
     * ContratActivity_ subclass, not this class.
     */
    public static Intent getIntent(Context caller, String numContrat, boolean reloadByWs) {
        Intent intent = new Intent(caller, ContratActivity_.class);
        intent.putExtra("num_contrat", numContrat);
        intent.putExtra("reload_by_ws", reloadByWs);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        refContrat = intent.getStringExtra("num_contrat");
        reloadByWs = intent.getBooleanExtra("reload_by_ws", false);
        contrat = RealmDB.getContratDevisRealm(refContrat);
        // With no local record the screen closes and shows an error toast, so every later use of
        // contrat can assume it is non-null.
        if (contrat == null) {
            finish();
            displayError(R.string.error_no_display_contrat);
        } else {
            // Built from the local copy so that document pages can open before, or without, a web
            // reload.
            listeTypeDocuments(contrat);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadByWs) {
            // Resetting here gives each load exactly one token refresh attempt on a 401.
            tokenRefreshTried = false;
            updateContratWS(refContrat);
        } else {
            initToolbarTitle(contrat);
        }
    }

    /**
     * Runs on the UI thread because updateContratWS calls it from a background thread. A quote
     * gets only its title. A contract also gets the contextual menu and a document list rebuilt
     * from the fresh data.
     */
    @UiThread
    public void initToolbarTitle(Contrat contratToDisplay) {
        if (contratToDisplay != null) {
            if (contratToDisplay.isDevis()) {
                toolbarTitle.setText(getString(R.string.numero_devis) + " " + contratToDisplay.getRefContrat());
            } else {
                toolbarTitle.setText(getString(R.string.numero_contrat) + " " + contratToDisplay.getRefContrat());
                menuContextuelLayout.init(slidingLayout, contratToDisplay, this);
                btOpenMenuContextuel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                });
                listeTypeDocuments(contratToDisplay);
            }

            // openDoc picks the first screen. For example, if it equals the title_mon_vehicule
            // text, the pager opens on the "photos_vehicule" page. Only the menu branch fills the
            // header.
            if (openDoc.equals(getString(R.string.title_avis_echeance))) {
                goToListeDocuments("avis_echeance");
            } else if (openDoc.equals(getString(R.string.title_mon_vehicule))) {
                goToListeDocuments("photos_vehicule");
            } else if (openDoc.equals(getString(R.string.title_mes_documents))) {
                goToListeDocuments("photos_pieces");
            } else {
                enteteContrat.setValue(contratToDisplay);
                goToMenuContrat();
            }
        }
    }

    @Override
    protected void onResume() {
        // A new receiver on each resume, matched by the unregister in onPause.
        mReceiver = new ConnectivityChangeReceiver();
        Contrat contratWithPiece = null;
        Contrat contrat = null;
        if (contratWithPiece != null) {
            contrat = contratWithPiece;
        }
        if (contrat != null) {
            if (!contrat.isHasDocuments()) {
                priseDocumentVisibility = false;
            }
        } else {
            // With no local override, each flag is cleared when the matching list on the current
            // record is empty.
            if (this.contrat != null) {
                if (this.contrat.getListDocuments().size() == 0) {
                    priseDocumentVisibility = false;
                }
            }
        }

        if (contrat != null) {
            if (!contrat.isHasPieces()) {
                priseVehiculeVisibility = false;
            }
        } else {
            if (this.contrat != null) {
                if (this.contrat.getListPieces().size() == 0) {
                    priseVehiculeVisibility = false;
                }
            }
        }
        registerReceiver(mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Runs on a background thread. The headers are set again on the shared REST service for every
     * call so they carry the current token.
     */
    @Background
    public void updateContratWS(String refContrat) {

        displayProgressBar();

        try {
            //On garde le header de la requête
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getApplicationContext()).getToken());
            Contrat.Rcontrat rcontrat;
            // The endpoint is chosen from the record already held, so a quote is reloaded as a
            // quote.
            if (contrat.isDevis()){
                rcontrat = restServiceUtil.getRestService().getDevis(refContrat,
                        Utils.getInstance(getApplicationContext()).getIdClient());
            }else {
                rcontrat = restServiceUtil.getRestService().getContrat(refContrat,
                        Utils.getInstance(getApplicationContext()).getIdClient());
            }

            // With a null result, the local record and screen are left as they were and only the
            // progress bar is hidden.
            if (rcontrat.getResultat() != null){
                contrat = rcontrat.getResultat();
                // Saved to Realm before display, because goToMenuContrat reads its badges back
                // from Realm.
                RealmDB.updateContratRealm(contrat);
                initToolbarTitle(contrat);
            }
            hideProgressBar();

        }catch (HttpServerErrorException | ResourceAccessException hSEe) {
            hideProgressBar();
            displayError(R.string.error_server_communication);
        }catch (RestCustomException eRCe) {
            // On a first 401 the progress bar stays visible, because refreshToken() retries this
            // call. A second 401 for the same load is shown as an error.
            if (eRCe.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried){
                tokenRefreshTried = true;
                refreshToken();
            }else {
                displayError(R.string.error_server_communication);
                hideProgressBar();
            }
        }catch (HttpClientErrorException hCEe){
            hideProgressBar();
            displayError(R.string.app_error_client);
        }

    }

    /**
     * A result of "OK" repeats the load. Because tokenRefreshTried is already true, a second 401
     * ends with an error instead of another refresh. Any other result is shown as the toast text.
     */
    @Background
    public void refreshToken() {
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);
        if (!result.equals("OK")) {
            displayErrorStr(result);
            hideProgressBar();
        } else {
            updateContratWS(refContrat);
        }
    }

    /**
     * Back works in three levels: collapse the open panel, then leave the pager for the menu, then
     * close the screen. The button is shown first, and goToMenuContrat hides it again for quotes.
     */
    @Override
    public void onBackPressed() {
        btOpenMenuContextuel.setVisibility(View.VISIBLE);
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (mViewPager.getVisibility() == View.VISIBLE) {
            goToMenuContrat();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Swaps the pager out for the menu frame. The button is visible only for contracts.
     */
    public void goToMenuContrat() {
        mContratFrame.setVisibility(View.VISIBLE);
        btOpenMenuContextuel.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        if (contrat.isDevis()){
            btOpenMenuContextuel.setVisibility(View.GONE);
        }else {
            btOpenMenuContextuel.setVisibility(View.VISIBLE);
        }

        // The tag lookup keeps a single menu fragment. The first call adds it, and later calls
        // refresh its badges from a freshly read Realm record.
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag("MENU_CONTRAT_FRAGMENT");
        if (menuFragment == null) {
            Fragment newMenuFragment = new MenuContratFragment_();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contrat_frame, newMenuFragment, "MENU_CONTRAT_FRAGMENT")
                    .commit();
        } else {
            try {
                Contrat c = RealmDB.getContratDevisRealm(contrat.getRefContrat());
                if (c != null) {
                    ((MenuContratFragment) menuFragment).displayBadges(c);
                    Fragment signFragment = getSupportFragmentManager().findFragmentByTag("SIGN_CONTRAT_FRAGMENT");
                    // The contextual menu button stays hidden while the signature fragment is
                    // attached.
                    if (getSupportFragmentManager().getFragments().contains(signFragment)){
                        btOpenMenuContextuel.setVisibility(View.GONE);
                    }
                } else {
                    displayError(R.string.error_display_document);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The order of additions is the order of the pager pages. For example, an MRH contract with
     * photos gives avis_echeance then photos_vehicule. A SANTE contract without photos gives only
     * photos_pieces. A null contract leaves the previous list in place.
     */
    public void listeTypeDocuments(Contrat contrat) {
        if (contrat != null) {
            listTypeDocuments = new ArrayList<>();
            if (contrat.getBranche() != Branche.SANTE) {
                listTypeDocuments.add("avis_echeance");
            }

            if (contrat.getListPhoto().size() > 0) {
                listTypeDocuments.add("photos_vehicule");
            }

            if (contrat.getBranche() != Branche.MRH && contrat.getBranche() != Branche.CHIEN_CHAT) {
                listTypeDocuments.add("photos_pieces");
            }
        }
    }

    public void goToListeDocuments(String typeDocument) {
        // Does nothing until a list has been built.
        if (listTypeDocuments != null) {
            mViewPager.setVisibility(View.VISIBLE);
            mContratFrame.setVisibility(View.GONE);
            btOpenMenuContextuel.setVisibility(View.GONE);

            // The adapter is built again whenever the list of types differs from the one it holds.
            if (mViewPager.getAdapter() == null || !listTypeDocuments.equals(adapterTypeDocuments)) {
                PageDocumentsContratAdapter mPageAdapter = new PageDocumentsContratAdapter(getApplicationContext(),
                        getSupportFragmentManager(), listTypeDocuments);
                mViewPager.setAdapter(mPageAdapter);
                adapterTypeDocuments = listTypeDocuments;
            }

            // A type not in the list leaves the current page unchanged.
            for (int i = 0; i < listTypeDocuments.size(); i++) {
                if (typeDocument.equals(listTypeDocuments.get(i))) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    @UiThread
    public void displayError(int msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(getString(msg), this);
    }

    @UiThread
    public void displayErrorStr(String msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(msg, this);
    }

    /**
     * The null check covers a call made while the view field is still unset.
     */
    @UiThread
    public void hideProgressBar() {
        if (progressBarInit != null) {
            progressBarInit.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBarInit != null) {
            progressBarInit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * After each successful web load this returns the reloaded record, not the one read in
     * onCreate.
     */
    public Contrat getContrat() {
        return contrat;
    }

    public void setContrat(Contrat contrat) {
        this.contrat = contrat;
    }

    public boolean getPriseDocumentVisibility() {
        return priseDocumentVisibility;
    }

    public boolean getPriseVehiculeVisibility() {
        return priseVehiculeVisibility;
    }

    public void setOpenDoc(String openDoc) {
        this.openDoc = openDoc;
    }

    public AssurOneRestUtil getRestServiceUtil() {
        return restServiceUtil;
    }

    public ImageView getBtOpenMenuContextuel() {
        return btOpenMenuContextuel;
    }

    /**
     * An inner class so it can set the activity's isOffline flag.
     */
    public final class ConnectivityChangeReceiver extends BroadcastReceiver {

        ConnectionDetector connectionDetector;

        @Override
        public void onReceive(Context context, Intent intent) {
            connectionDetector = new ConnectionDetector(context);
            Date today = new Date();

            if (!connectionDetector.isConnectedToInternet()) {
                Log.i(TAG, "Pas de réseaux");
                // The limit is 3600000 * 24 * 7 = 604800000 ms, which is seven days and fits in an
                // int. The flag becomes true only when the last sync is newer than that. For
                // example, a sync three days ago sets it, while one ten days ago leaves it false.
                if (!isOffline && (today.getTime() -
                        Utils.getInstance(ContratActivity.this.getApplicationContext()).getLastSyncDate().getTime()) < 3600000 * 24 * 7) {
                    isOffline = true;
                }

            } else {
                Log.i(TAG, "Réseaux OK");
                // Any broadcast that finds a connection clears the flag.
                isOffline = false;
            }
        }
    }
}
