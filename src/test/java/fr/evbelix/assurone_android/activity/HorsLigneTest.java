/*
 * Exercises offline use by switching the network with Ecrans.reseau. A quote list falls back to
 * what Realm stores and catches up when a refresh runs once the network is back. The login screen
 * and a contract's due notices page show an offline banner that hides on reconnection. The claims
 * screen tells data never synchronised apart from data synchronised recently. Helpers wait for a
 * given toast, fire the pull-to-refresh listener directly, and count list rows.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.fragment.contrat.ListeDocumentsContratsFragment;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** Offline use: the screens' connectivity receivers, the stored data, the refresh once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class HorsLigneTest {

    /**
     * Source of the string resources compared against toasts, and of the shadow used to peek
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.reset();
        RealmDB.clearRealm();
    }



    /**
     * Toasts are matched by text against the resolved string, since only their text is available
     * through dernierToast.
     */
    private void attendreToast(int message) {
        Ecrans.attendre(() -> app.getString(message).equals(Ecrans.dernierToast()));
    }

    /** The pull-to-refresh gesture's end: the layout's listener. */
    private static void tirerPourRafraichir(Activity activity, int id) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(id);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection; a library without that field name makes this throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set before the callback, matching the layout's state after a real pull.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static int lignes(Activity liste) {
        ListView vue = liste.findViewById(R.id.contratsListView);
        // A list with no adapter, or one that is not shown, counts as 0 rows, so a hidden list
        // never satisfies a wait on a count.
        return vue.getAdapter() == null || !vue.isShown() ? 0 : vue.getAdapter().getCount();
    }

    @Test
    public void listeHorsLigneMontreLesDonneesEnregistreesPuisRafraichitAuRetour() throws Exception {
        Activity liste = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ListeContratsActivity")
                .putExtra("typeContrat", Contrat.TYPE_CONTRAT.DEVIS));
        // Online, the quote list shows three rows.
        Ecrans.attendre(() -> lignes(liste) == 3);
        // the stored copy falls behind the server's
        RealmDB.deleteDevisRealm("DA-500001");

        // Cutting the network makes the open screen toast error_no_network.
        Ecrans.reseau(false);
        assertEquals(app.getString(R.string.error_no_network), Ecrans.dernierToast());
        // A list started offline shows only what Realm holds: 2 rows, one fewer than the server
        // has after the delete above.
        Activity horsLigne = Ecrans.demarrer(new Intent(app, ListeContratsActivity_.class)
                .putExtra("typeContrat", Contrat.TYPE_CONTRAT.DEVIS));
        Ecrans.attendre(() -> lignes(horsLigne) == 2);
        ShadowToast.reset();
        // An offline refresh only toasts and keeps the 2 stored rows.
        tirerPourRafraichir(horsLigne, R.id.swipeRefreshViewContrats);
        attendreToast(R.string.error_no_network);
        assertEquals(2, lignes(horsLigne));

        Ecrans.reseau(true);
        // Back online, the same refresh reaches the server and the stored quotes return to 3.
        tirerPourRafraichir(horsLigne, R.id.swipeRefreshViewContrats);
        Ecrans.attendre(() -> lignes(horsLigne) == 3);
        assertEquals(3, RealmDB.getDevisRealm().size());
    }

    @Test
    public void connexionEtDocumentsMontrentLeBandeauHorsLigne() {
        Ecrans.reseau(false);
        Activity login = Ecrans.demarrer(new Intent(app, LoginActivity_.class)
                .putExtra("targetPage", "ContratActivity").putExtra("numContrat", "A-100001"));
        // Started offline, login shows its banner from the start.
        assertTrue(login.findViewById(R.id.text_mode_deconnecte_login).isShown());
        ((TextView) login.findViewById(R.id.idField)).setText(Ecrans.LOGIN);
        ((TextView) login.findViewById(R.id.passField)).setText(Ecrans.MOT_DE_PASSE);
        login.findViewById(R.id.buttonConnexion).performClick();
        // Connecting offline only toasts, and login stays open.
        attendreToast(R.string.error_no_network);
        assertFalse(login.isFinishing());

        Ecrans.reseau(true);
        // Reconnection hides the banner without reopening the screen.
        assertFalse(login.findViewById(R.id.text_mode_deconnecte_login).isShown());
        login.findViewById(R.id.buttonConnexion).performClick();
        // Waits until login has finished and the next activity has been recorded, so suivant has
        // something to take.
        Ecrans.attendre(() -> login.isFinishing() && shadowOf(app).peekNextStartedActivity() != null);
        Activity contrat = Ecrans.suivant();
        assertTrue(Ecrans.textes(contrat).contains("Contrat n° A-100001"));

        // the stored contract stays on screen; its due notices page shows the banner and the stored notices
        Ecrans.reseau(false);
        contrat.findViewById(R.id.item_avis_echeance).performClick();
        // Idling the main looper runs the pending fragment work, so the page has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        View bandeau = pageAvis((FragmentActivity) contrat).getView().findViewById(R.id.text_mode_deconnecte_document);
        assertTrue(bandeau.isShown());
        ListView avis = pageAvis((FragmentActivity) contrat).getView().findViewById(R.id.liste_documents_contrat);
        assertTrue(avis.isShown() && avis.getAdapter().getCount() > 0);
        Ecrans.reseau(true);
        // The same banner view hides once the network is back.
        assertFalse(bandeau.isShown());
    }

    private static ListeDocumentsContratsFragment pageAvis(FragmentActivity activity) {
        // Several ListeDocumentsContratsFragment may be present, so the due notices one is told
        // apart by its title text.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListeDocumentsContratsFragment && ((TextView) f.getView().findViewById(R.id.list_docs_title))
                    .getText().toString().equals(activity.getString(R.string.title_avis_echeance))) {
                return (ListeDocumentsContratsFragment) f;
            }
        }
        throw new AssertionError("no due notices page");
    }

    @Test
    public void sinistresHorsLigneSelonLaDateDeSynchronisation() throws Exception {
        Activity sinistres = Ecrans.seConnecter(new Intent().putExtra("targetPage", "SinistreActivity"));
        Ecrans.attendre(() -> ((ListView) sinistres.findViewById(R.id.sinistresListView)).getCount() == 2);

        // never synchronised: the stored data is too old to be shown offline
        Ecrans.reseau(false);
        // With no synchronisation date, the stored claims count as expired, and the toast is
        // error_data_expired rather than error_no_network.
        assertEquals(app.getString(R.string.error_data_expired), Ecrans.dernierToast());
        Ecrans.reseau(true);

        // A synchronisation date of now makes the stored claims recent enough, so going offline
        // gives only the no-network toast.
        Utils.getInstance(app).saveLastSyncDate(new Date());
        Ecrans.reseau(false);
        assertEquals(app.getString(R.string.error_no_network), Ecrans.dernierToast());
        ShadowToast.reset();
        tirerPourRafraichir(sinistres, R.id.swipeRefreshViewSinistres);
        attendreToast(R.string.error_no_network);
        // A refused offline refresh leaves the progress bar gone.
        assertEquals(View.GONE, sinistres.findViewById(R.id.progressBarSinistres).getVisibility());
    }
}
