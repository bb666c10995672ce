package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** A GET answered 401: the tokens are refreshed and the call retried; a refused refresh logs out. */
@RunWith(RobolectricTestRunner.class)
public class JetonExpireTest {

    @Test
    public void getRefuseRafraichitPuisDeconnecteSiLeRafraichissementEstRefuse() throws Exception {
        BackendServer.reset();
        RealmDB.clearRealm();
        Ecrans.lancer();
        Activity home = Ecrans.suivant();
        String contrats = home.getString(R.string.start_contrats_title);
        home.getWindow().getDecorView().findViewWithTag(contrats).performClick();
        Utils utils = Utils.getInstance(home);
        // tokens of one second until the list has read the server
        System.setProperty("backend.jeton.secondes", "1");
        try {
            Ecrans.seConnecter(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Ecrans.attendre(() -> utils.getLastSyncDate().getTime() > 0);
        } finally {
            System.clearProperty("backend.jeton.secondes");
        }
        String jeton = utils.getToken();
        String rafraichissement = utils.getRefreshToken();
        long synchro = utils.getLastSyncDate().getTime();
        Thread.sleep(1100);

        // the list's GET is answered 401: new tokens, the list is read again
        home.getWindow().getDecorView().findViewWithTag(contrats).performClick();
        Activity liste = Ecrans.suivant();
        Ecrans.attendre(() -> Ecrans.textes(liste).contains("PEUGEOT") && utils.getLastSyncDate().getTime() > synchro);
        assertNotEquals(jeton, utils.getToken());
        assertNotEquals(rafraichissement, utils.getRefreshToken());
        assertFalse(liste.isFinishing());

        // the server no longer knows the session: the refresh is refused, the user is logged out
        BackendServer.reset();
        home.getWindow().getDecorView().findViewWithTag(contrats).performClick();
        Activity encore = Ecrans.suivant();
        Ecrans.attendre(encore::isFinishing);
        Ecrans.attendre(() -> encore.getString(R.string.disconnected).equals(Ecrans.dernierToast()));
        assertFalse(utils.isConnected());
        assertEquals("", utils.getToken());
        assertTrue(RealmDB.getContratsRealm().isEmpty());
        assertTrue(RealmDB.getDevisRealm().isEmpty());

        // the tile asks for a session again
        home.getWindow().getDecorView().findViewWithTag(contrats).performClick();
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
