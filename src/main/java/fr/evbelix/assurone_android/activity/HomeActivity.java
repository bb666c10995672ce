/*
 * Runs the home screen: it starts crash reporting, picks the signed-in or signed-out header and
 * shows the home grid fragment. It also counts locally stored contracts and quotes that carry an
 * incoherence flag. On create it reads whether the launch came from the splash screen. On each
 * start it checks the Realm store, sets the header and counters, replaces the fragment and sets up
 * the SOS panel. Only when the splash flag is set does it fetch the help-video URL in the
 * background. It then downloads the file through an AsyncTask into the app's files directory.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.SosTableLayout;
import fr.evbelix.assurone_android.fragment.RecyclerGridHomeFragment;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@SuppressLint("Registered")
@EActivity(R.layout.activity_home)
public class HomeActivity extends DrawerActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.appBarLayout)
    View appBarLayout;

    @ViewById(R.id.appBar_no_connected)
    View appBarNoConnected;

    @ViewById(R.id.sos_layout_home)
    SosTableLayout sosTableLayout;

    @ViewById(R.id.sliding_layout_home)
    SlidingUpPanelLayout slidingLayout;

    @Bean
    AssurOneRestUtil restServiceUtil;

    private Tracker mTracker;

    public DrawerLayout fullDrawerLayout;

    private String storageDirectory;

    private int nbIncoherenceContrat = 0;

    private int nbIncoherenceDevis = 0;

    private int nbIncoherenceSinistre = 0;

    private boolean bySplashScreen;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initiattion de CrashLytics
        if (!"assuroneProduction".equals("assuroneDev")) {
            // The condition compares two different string literals, so it is always true and crash
            // reporting starts on every creation.
            Fabric.with(this, new Crashlytics());
            Log.i(TAG, "Fabric activated");
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, so only launches that set this flag lead to the
            // video download in onStart.
            bySplashScreen = intent.getBooleanExtra("bySplashScreen", false);
        }

        String arch = System.getProperty("os.arch");
        Log.d(TAG, "CPU architecture > " + arch);

    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, "PushId : " + Utils.getInstance(getApplicationContext()).getPushId());

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The same two literals never match, so initAnalytics is not reached from here; the
        // tracker is still passed to the SOS layout below.
        if ("assuroneProduction".equals("assuroneDev")) {
            initAnalytics();
        }

        sosTableLayout.setTracker(mTracker);

        //On verifie que realm stocke des donnees
        Realm.init(this);
        // Realm.init must run before getDefaultInstance, and the instance opened here is closed a
        // few lines down.
        Realm realm = Realm.getDefaultInstance();
        final boolean isVide = realm.isEmpty();

        // An empty local store forces a logout before the isConnected check below, so cleared data
        // always shows the signed-out header.
        if (isVide) {
            Utils.getInstance(getApplicationContext()).disconnect();
        }

        realm.close();

        if (Utils.getInstance(getApplicationContext()).isConnected()) {
            appBarLayout.setVisibility(View.VISIBLE);
            // A colour value of 0 is fully transparent in Android's ARGB format, so the app bar
            // behind the toolbar shows through.
            toolbar.setBackgroundColor(0);
            appBarNoConnected.setVisibility(View.GONE);
            countIncoherences();
        } else {
            appBarLayout.setVisibility(View.GONE);
            appBarNoConnected.setVisibility(View.VISIBLE);
            // Resetting here keeps the getters from reporting counts left over from an earlier
            // signed-in start.
            nbIncoherenceContrat = 0;
            nbIncoherenceDevis = 0;
            nbIncoherenceSinistre = 0;
        }

        Fragment fragment = new RecyclerGridHomeFragment();

        // Each onStart replaces the home grid fragment in home_menu_content and adds the swap to
        // the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_menu_content, fragment).addToBackStack(null).commit();

        //Layout Sos
        sosTableLayout.initValue(slidingLayout);

        //lien de la video d'aide
        if (bySplashScreen) {
            updateLinkVideo();
            // Clearing the flag means later onStart calls on this same instance, such as returning
            // from another screen, do not download the video again.
            bySplashScreen = false;
        }

    }

    public void initAnalytics() {
        Log.i(TAG, "GA - Instant tracking activated");
        mTracker.setScreenName("Home");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //Recuperer les contrats et devis
    public void countIncoherences() {

        List<Contrat> listContratsIncoherence = RealmDB.getContratsRealm();
        nbIncoherenceContrat = setNbIncoherence(listContratsIncoherence);

        List<Contrat> listDevisIncoherence = RealmDB.getDevisRealm();
        nbIncoherenceDevis = setNbIncoherence(listDevisIncoherence);
    }

    /**
     * Counts flags across every contract in the list: one for the contract itself, one per photo
     * and per document, and one for the next premium when that premium exists. Example: a contract
     * that is itself flagged, has two photos with one flagged, no documents and a flagged next
     * premium gives 3. An empty list gives 0.
     */
    public int setNbIncoherence(List<Contrat> list) {

        int nombre = 0;

        for (Contrat c : list) {
            if (c.getIncoherence() != null) {
                nombre++;
            }

            for (Piece p : c.getListPhoto()) {
                if (p.getIncoherence() != null) {
                    nombre++;
                }
            }

            for (Piece p : c.getListPieces()) {
                if (p.getIncoherence() != null) {
                    nombre++;
                }
            }

            if ((c.getProchaineCotisation() != null)) {
                if (c.getProchaineCotisation().getIncoherence() != null) {
                    nombre++;
                }
            }

        }

        return nombre;
    }

    @Background
    public void updateLinkVideo() {
        Log.d(TAG, "Start DL video");

        try {

            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");

            ResultatWS resultVideo = restServiceUtil.getRestService().getVideoUrl();
            // A null error message is treated as success, and the result object is then read as
            // the video URL.
            if (resultVideo.getErreur().getMsg() == null) {

                final String pdfFileName = "video_aide.mp4";
                // This must be set before the download starts, because DownloadFile builds its
                // target path from storageDirectory.
                storageDirectory = this.getApplicationContext().getFilesDir().toString();

                dowloadAndSavePdf(resultVideo.getResultat().toString(), pdfFileName);
            }

        } catch (HttpServerErrorException | ResourceAccessException e) {

        } catch (RestCustomException e) {

        } catch (HttpClientErrorException e) {

        }

    }

    public void dowloadAndSavePdf(String url, String name) {
        // The arguments are passed in the order url, then file name, which is how doInBackground
        // reads them.
        new DownloadFile().execute(url, name);
    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            String fileUrl = strings[0];
            String fileName = strings[1];
            // createNewFile leaves an existing file in place and reports failure only through the
            // stack trace. The same path is then handed to Utils.downloadFile either way.
            File pdfFile = new File(storageDirectory, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Utils.downloadFile(fileUrl, pdfFile);

            Log.d(TAG, "Video is DL");

            return null;
        }

    }

    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * These getters expose the counts set in onStart.
     */
    public int getNbIncoherenceContrat() {
        return nbIncoherenceContrat;
    }

    public int getNbIncoherenceDevis() {
        return nbIncoherenceDevis;
    }

    public int getNbIncoherenceSinistre() {
        return nbIncoherenceSinistre;
    }
}
