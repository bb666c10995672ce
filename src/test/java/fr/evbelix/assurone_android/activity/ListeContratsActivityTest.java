/*
 * Drives the contracts-and-quotes list screen under Robolectric against the local BackendServer,
 * checking what it shows, what it stores through RealmDB, and how it behaves on refresh, on a
 * server error and with no network. Before each test, setUp resets the server, empties the store
 * and turns the network on. Most tests then go through liste, which logs in with the list as
 * target page and waits for the first sync to be displayed. tirer plays the pull-down gesture that
 * sets off a refresh, and lignes reads the row count from the list's adapter.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** The lists of contracts and quotes, store first then server, offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListeContratsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Ecrans.reseau(true);
    }

    /** Logs in towards the list of that type and waits for the server's answer to be shown. */
    private Activity liste(Contrat.TYPE_CONTRAT type) {
        // Ecrans.seConnecter gets the target page and the contract type as extras and returns the
        // activity it lands on, which is used here as the list.
        Activity liste = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ListeContratsActivity").putExtra("typeContrat", type));
        // A last sync date above zero epoch milliseconds shows that a server answer was received;
        // the progress bar going GONE afterwards means that answer is now displayed.
        Ecrans.attendre(() -> Utils.getInstance(app).getLastSyncDate().getTime() > 0);
        Ecrans.attendre(() -> liste.findViewById(R.id.progressBarContrat).getVisibility() == View.GONE);
        return liste;
    }

    private static int lignes(Activity liste) {
        // Counts adapter items, not visible child views, so rows scrolled off screen still count.
        return ((ListView) liste.findViewById(R.id.contratsListView)).getAdapter().getCount();
    }

    @Test
    public void listeDesContratsAvecLeurBadge() {
        Activity liste = liste(Contrat.TYPE_CONTRAT.CONTRAT);

        // textes holds the screen's texts in order; the subList below starts one entry before the
        // first row's title, so the badge count shown ahead of that row is included.
        List<String> textes = Ecrans.textes(liste);
        assertTrue(textes.contains(liste.getString(R.string.start_contrats_title)));
        // Four rows shown and four contracts stored shows the list is fed from what the sync
        // wrote.
        assertEquals(4, lignes(liste));
        assertEquals(4, RealmDB.getContratsRealm().size());
        // Peugeot: one non-conform vehicle photo; Yamaha and the flat: contract or mandate unsigned; the dog: none
        assertEquals(List.of("1", "PEUGEOT", "AB-123-CD", "Statut :", "En cours", "1", "YAMAHA", "EF-456-GH", "Statut :", "En cours",
                "1", "APPARTEMENT 69003 LYON", "Statut :", "En cours", "CHIEN REX", "Statut :", "En cours"),
                textes.subList(textes.indexOf("PEUGEOT") - 1, textes.size()));
    }

    @Test
    public void listeDesDevisAvecLeRappel() {
        Activity liste = liste(Contrat.TYPE_CONTRAT.DEVIS);

        List<String> textes = Ecrans.textes(liste);
        assertTrue(textes.contains(liste.getString(R.string.start_devis_title)));
        assertEquals(3, lignes(liste));
        assertTrue(textes.containsAll(List.of("RENAULT", "MAISON 74400 CHAMONIX", "HONDA", "Devis")));
        // The call-back button must start WebCallBackActivity_; the intent is read from the
        // application's shadow instead of being launched.
        liste.findViewById(R.id.button_web_cb_recyclerview).performClick();
        Intent rappel = shadowOf(app).getNextStartedActivity();
        assertEquals(WebCallBackActivity_.class.getName(), rappel.getComponent().getClassName());
        assertEquals("", rappel.getStringExtra("branche"));
    }

    @Test
    public void tirerVersLeBasRechargeDuServeur() {
        Activity liste = liste(Contrat.TYPE_CONTRAT.CONTRAT);
        // The store is emptied after the first load, so the wait below can only succeed if the
        // pull fetches from the server again.
        RealmDB.clearRealm();

        tirer(liste.findViewById(R.id.swipeRefreshViewContrats));
        // Both conditions are needed: the store refilled to four and the spinner stopped, so the
        // list is read only after the refresh has ended.
        Ecrans.attendre(() -> RealmDB.getContratsRealm().size() == 4
                && !((SwipeRefreshLayout) liste.findViewById(R.id.swipeRefreshViewContrats)).isRefreshing());
        assertEquals(4, lignes(liste));
    }

    @Test
    public void uneErreurDuServeurAfficheSonMessage() {
        Activity liste = liste(Contrat.TYPE_CONTRAT.CONTRAT);
        // the server refuses another client's id than the session's
        Utils.getInstance(app).saveIdClient("CLI-0002");

        // With the mismatched id the refresh gets an error; its message must reach the toast while
        // the four rows already shown stay in place.
        tirer(liste.findViewById(R.id.swipeRefreshViewContrats));
        Ecrans.attendre(() -> "Ce client n'est pas celui de la session.".equals(Ecrans.dernierToast()));
        assertEquals(4, lignes(liste));
    }

    @Test
    public void horsLigneLeStockeSeMontreSeptJours() {
        liste(Contrat.TYPE_CONTRAT.CONTRAT);
        // With the network off, a freshly started list has to fall back on the contracts stored by
        // the logged-in load above.
        Ecrans.reseau(false);
        // The list is opened directly, without the login path, so only the stored data can feed
        // it.
        Intent ouvrir = new Intent(app, ListeContratsActivity_.class).putExtra("typeContrat", Contrat.TYPE_CONTRAT.CONTRAT);

        Activity horsLigne = Ecrans.demarrer(ouvrir);
        Ecrans.attendre(() -> horsLigne.findViewById(R.id.progressBarContrat).getVisibility() == View.GONE);
        assertEquals(4, lignes(horsLigne));
        assertEquals(app.getString(R.string.error_no_network), Ecrans.dernierToast());

        // A last sync eight days back is beyond the seven days the stored data is shown for, so
        // reopening must warn that the data expired rather than that the network is missing.
        Utils.getInstance(app).saveLastSyncDate(new Date(System.currentTimeMillis() - Duration.ofDays(8).toMillis()));
        Ecrans.demarrer(ouvrir);
        assertEquals(app.getString(R.string.error_data_expired), Ecrans.dernierToast());
    }

    /** A finger drawn down the list, far enough to start a refresh. */
    private static void tirer(View vue) {
        // Every event shares t as its down time; moves are 10 ms apart, and the finger goes from
        // y=20 down by 60 px per move to 620 after ten moves, a 600 px drag, with the up event at
        // t+120.
        long t = SystemClock.uptimeMillis();
        float x = vue.getWidth() / 2f;
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 20 + 60 * i, 0));
        }
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 620, 0));
        // Checks that the gesture was long enough for the layout to enter the refreshing state,
        // before the refresh itself is set off below.
        assertTrue(((SwipeRefreshLayout) vue).isRefreshing());
        // the end of the spinner's animation starts the refresh; Robolectric draws no frame to end it
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(vue, "mCircleView"), "onAnimationEnd");
    }
}
