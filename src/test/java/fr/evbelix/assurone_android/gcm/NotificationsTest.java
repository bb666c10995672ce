/*
 * Robolectric tests of push messages, from the GCM broadcast to the screen the notification opens.
 * recevoir sends the receive intent to the app's receiver and then runs the GcmIntentService it
 * started on the test thread. It returns the notification posted under
 * GcmIntentService.NOTIFICATION_ID, whose title must be "Notification". ouvrir checks which screen
 * the notification's intent names, then starts it. Between them, the tests cover TYPE_P C, D, S
 * and I, an expired session that goes through login, a backend that cannot be reached, and the
 * push id sent at login.
 */
package fr.evbelix.assurone_android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.BuildConfig;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.activity.HomeActivity_;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.activity.sinistre.SinistreActivity_;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** Push messages (TYPE_P C, D, S, I) through the manifest receiver and GcmIntentService, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Shared application context, used to send the broadcast and to read the services started and
     * the notifications posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.reset();
        RealmDB.clearRealm();
    }

    private void connecter() {
        // Logs in through the help page, so no contract or claim is loaded by the login itself.
        Ecrans.seConnecter(new Intent().putExtra("targetPage", "HelpActivity"));
    }

    /** Delivers the GCM intent as the system would, runs the service the receiver started, returns the posted notification. */
    private Notification recevoir(String type, String id, String titre) {
        // Action and category are those of a GCM delivery addressed to this application id; the
        // message type, id and text travel as extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(BuildConfig.APPLICATION_ID)
                .putExtra("TYPE_P", type).putExtra("P_ID", id).putExtra("titre", titre));
        // Runs the main looper so the receiver handles the broadcast and starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The service is built from the intent the receiver used, and onHandleIntent is called
        // directly. Its work is therefore done before the notification is read.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().get().onHandleIntent(service);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Notification", n.extras.getString(Notification.EXTRA_TITLE));
        return n;
    }

    /** Taps the notification: starts the screen its intent names. */
    private Activity ouvrir(Notification n, Class<?> ecran) {
        // The saved intent is the one the notification's PendingIntent would start; its class must
        // match the expected screen.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ecran.getName(), intent.getComponent().getClassName());
        return Ecrans.demarrer(intent);
    }

    private static void attendreTexte(Activity activity, String texte) {
        Ecrans.attendre(() -> Ecrans.textes(activity).contains(texte));
    }

    @Test
    public void contratRechargeEtOuvert() {
        connecter();
        // The store is cleared after login, so the contract found below can only have been loaded
        // while the notification was handled.
        RealmDB.clearRealm();
        Notification n = recevoir("C", "A-100001", "Votre contrat a été mis à jour");
        assertEquals("Votre contrat a été mis à jour", n.extras.getString(Notification.EXTRA_TEXT));
        // Type C stores a contract, not a quote.
        assertFalse(RealmDB.getContratDevisRealm("A-100001").isDevis());
        Activity contrat = ouvrir(n, ContratActivity_.class);
        attendreTexte(contrat, "Contrat n° A-100001");
        assertTrue(Ecrans.textes(contrat).contains("AB-123-CD"));
    }

    @Test
    public void devisRechargeEtOuvert() {
        connecter();
        RealmDB.clearRealm();
        Notification n = recevoir("D", "DA-500001", "Votre devis est prêt");
        // Type D stores the reference as a quote.
        assertTrue(RealmDB.getContratDevisRealm("DA-500001").isDevis());
        Activity devis = ouvrir(n, ContratActivity_.class);
        attendreTexte(devis, "Devis n° DA-500001");
        assertTrue(Ecrans.textes(devis).contains("Supprimer le devis"));
    }

    @Test
    public void deuxiemeNotificationOuvreSaPropreCible() {
        connecter();
        recevoir("C", "A-100001", "Votre contrat a été mis à jour");
        Notification n = recevoir("D", "DA-500001", "Votre devis est prêt");
        assertEquals("Votre devis est prêt", n.extras.getString(Notification.EXTRA_TEXT));
        // the first notification is still shown, untapped: the one shown now opens the quote
        assertEquals("DA-500001", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("num_contrat"));
        Activity devis = ouvrir(n, ContratActivity_.class);
        attendreTexte(devis, "Devis n° DA-500001");
    }

    @Test
    public void sinistreLuEtOuvert() {
        connecter();
        Notification n = recevoir("S", "SIN-700002", "Votre sinistre avance");
        assertEquals("Votre sinistre avance", n.extras.getString(Notification.EXTRA_TEXT));
        Activity sinistres = ouvrir(n, SinistreActivity_.class);
        // the list of the claim's contract opens the claim of the notification
        attendreTexte(sinistres, "Suivi du sinistre SIN-700002");
        // The claim's timeline is shown without any tap.
        assertEquals(View.VISIBLE, sinistres.findViewById(R.id.timeline_frame).getVisibility());
    }

    @Test
    public void informationOuvreAccueil() {
        // Sent with no login and an empty id: an information push needs neither.
        Notification n = recevoir("I", "", "Nouvelle offre");
        assertEquals("Nouvelle offre", n.extras.getString(Notification.EXTRA_TEXT));
        Activity accueil = ouvrir(n, HomeActivity_.class);
        assertTrue(Ecrans.textes(accueil).contains(accueil.getString(R.string.start_contrats_title)));
    }

    @Test
    public void sessionExpireeOuvreConnexionPuisLaCible() throws Exception {
        // The property is set only while connecter runs and is cleared even if it throws, so only
        // this login uses it.
        System.setProperty("backend.jeton.secondes", "1");
        try {
            connecter();
        } finally {
            System.clearProperty("backend.jeton.secondes");
        }
        // 1100 ms is longer than the one second set above, so the session has lapsed when the push
        // arrives.
        Thread.sleep(1100);
        Notification n = recevoir("S", "SIN-700002", "Votre sinistre avance");
        Intent login = shadowOf(n.contentIntent).getSavedIntent();
        // The login intent remembers the target screen and the claim reference, so the claim can
        // be opened after logging in again.
        assertEquals("SinistreActivity", login.getStringExtra("targetPage"));
        assertEquals("SIN-700002", login.getStringExtra("ref_sinistre_notification"));
        // the login is remembered: the Login screen goes on to the target, which renews the token
        Activity connexion = ouvrir(n, LoginActivity_.class);
        // The Login screen finishes at once and goes on to the claims screen.
        assertTrue(connexion.isFinishing());
        Activity sinistres = Ecrans.suivant();
        attendreTexte(sinistres, "Suivi du sinistre SIN-700002");
    }

    @Test
    public void serveurInjoignableDonneErreurDeNotification() {
        connecter();
        ProxySelector avant = ProxySelector.getDefault();
        // Every connection now goes through a proxy at a local address, so the service's call to
        // the backend fails.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            Notification n = recevoir("C", "A-100001", "Votre contrat a été mis à jour");
            assertEquals("Erreur de notification", n.extras.getString(Notification.EXTRA_TEXT));
            // On failure, the notification carries an error text and no intent, so tapping it
            // opens nothing.
            assertNull(n.contentIntent);
        } finally {
            // Restored in finally so later tests reach the backend again.
            ProxySelector.setDefault(avant);
        }
    }

    @Test
    public void connexionEnvoieIdentifiantPushAuServeur() throws Exception {
        connecter();
        String id = Utils.getInstance(app).getPushId();
        // A push id must exist once the user is logged in.
        assertFalse(id.isEmpty());
        ObjectMapper json = new ObjectMapper();
        Ecrans.attendre(() -> {
            try {
                // Parses what the backend recorded for the login call and compares its IdPush
                // field with the local push id; a missing field gives an empty text, which never
                // matches.
                return id.equals(json.readTree(BackendServer.client(Ecrans.LOGIN)).path("IdPush").asText());
            } catch (Exception e) {
                // A parse error stops the wait with an exception instead of counting as a failed
                // check.
                throw new IllegalStateException(e);
            }
        });
    }
}
