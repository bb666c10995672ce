/*
 * Checks home with a stored session. Setup signs in, then relaunches the app, so home is built
 * from the stored session rather than straight after a login. One test reads the tile badges and
 * the SOS panel's dial intents. The other uses the side menu to open the profile and to log out,
 * which must empty Realm, drop the session and show home in its not-connected state. The badge
 * helper finds a grid tile by its title text and returns the text of its visible badge.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;
import io.realm.Realm;

/** Home with a stored session: badges, SOS panel, side menu, Déconnexion. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Activity home;

    @Before
    public void connecteEtAccueil() {
        BackendServer.reset();
        RealmDB.clearRealm();
        // Signing in leaves a stored session; lancer then starts the app anew and suivant takes
        // the home screen it opens.
        Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContacterActivity"));
        Ecrans.lancer();
        home = Ecrans.suivant();
    }

    @Test
    public void storedSessionShowsBadgesAndSosList() {
        // Connected layout: the signed-in app bar is shown and the not-connected one is gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.appBarLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.appBar_no_connected).getVisibility());
        List<Contrat> contrats = RealmDB.getContratsRealm();
        // seeded: a cotisation to pay, a contract and a mandate to sign; two quotes to subscribe
        assertEquals("3", badge(R.string.start_contrats_title));
        assertEquals("2", badge(R.string.start_devis_title));

        home.findViewById(R.id.header_sos).performClick();
        ListView assistance = home.findViewById(R.id.listview_assistance);
        // One SOS row per stored contract; row 0 dials the assisteur phone of the first stored
        // contract.
        assertEquals(contrats.size(), assistance.getAdapter().getCount());
        assistance.performItemClick(null, 0, 0);
        Intent appel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL fills in the dialler without placing the call.
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:" + contrats.get(0).getAssisteur().getTelephone(), appel.getDataString());
        home.findViewById(R.id.footer_samu).performClick();
        // The samu footer dials 15.
        assertEquals("tel:15", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void sideMenuOpensScreensAndDeconnexionClearsTheStore() {
        NavigationView menu = home.findViewById(R.id.right_drawer);
        // performIdentifierAction runs the menu's item handler as a tap would.
        menu.getMenu().performIdentifierAction(R.id.menu_profil, 0);
        assertEquals(ProfilActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        menu.getMenu().performIdentifierAction(R.id.menu_deconexion, 0);
        // A fresh default instance shows that the store was emptied; it is closed so the instance
        // does not outlive the test.
        Realm realm = Realm.getDefaultInstance();
        assertTrue(realm.isEmpty());
        realm.close();
        assertFalse(Utils.getInstance(home).isConnected());
        // Logging out starts a new home, and that home shows the not-connected bar.
        Activity accueil = Ecrans.suivant();
        assertTrue(accueil instanceof HomeActivity_);
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.appBar_no_connected).getVisibility());
    }

    private String badge(int titre) {
        // The grid is the first child of home_menu_content; tiles are matched by title text rather
        // than by child index.
        RecyclerView grille = (RecyclerView) ((ViewGroup) home.findViewById(R.id.home_menu_content)).getChildAt(0);
        for (int i = 0; i < grille.getChildCount(); i++) {
            View tuile = grille.getChildAt(i);
            if (((TextView) tuile.findViewById(R.id.text)).getText().equals(home.getString(titre))) {
                TextView badge = tuile.findViewById(R.id.badge_home_textView);
                // A badge that is not visible fails the check instead of returning its text.
                assertEquals(View.VISIBLE, badge.getVisibility());
                return badge.getText().toString();
            }
        }
        throw new AssertionError("no tile");
    }
}
