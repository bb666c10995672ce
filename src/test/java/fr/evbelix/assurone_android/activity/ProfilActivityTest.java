/*
 * Tests the profile screen against the local BackendServer. The first test checks the user's
 * details and masked bank account shown after login, an alert switch whose change is verified on
 * the server itself, and the button leading to the password change. The second checks that the
 * profile still loads after the login session has run out. alertes reads the alert settings
 * straight from the server with the token and client id the app stored, so those assertions do not
 * rely on the screen.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.connexion.ChangePasswordActivity_;
import fr.evbelix.assurone_android.model.ParametresAlertes;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** The profile, the alert settings kept by the server, the way to the password change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfilActivityTest {

    @Test
    public void profilShowsTheUserAndChangesAnAlertOnTheServer() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Activity profil = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ProfilActivity"));
        // Logging in with ProfilActivity as target page must land on the generated
        // ProfilActivity_.
        assertTrue(profil instanceof ProfilActivity_);
        ListView ribs = profil.findViewById(R.id.list_bic);
        Switch sms = profil.findViewById(R.id.switch_alert_sms);
        Switch mail = profil.findViewById(R.id.switch_alert_mail);
        // The screen is read only once the bank list has rows and the SMS switch is shown, since
        // both are filled from the server.
        Ecrans.attendre(() -> ribs.getCount() > 0 && sms.isShown());

        assertTrue(Ecrans.textes(profil).containsAll(Arrays.asList("Jean Dupont", "Identifiant client : CLI-0001",
                "12 rue des Lilas\n69003 Lyon", "jean.dupont@example.fr", "0611223344")));
        assertEquals("FR76 **** **** **** **** **** 189", ribs.getAdapter().getItem(0));
        assertTrue(sms.isChecked());
        assertTrue(mail.isChecked());

        // After the mail switch is clicked, the server is polled until email alerts are off; SMS
        // still being on shows that only that one setting changed.
        mail.performClick();
        Ecrans.attendre(() -> !alertes().isEmail());
        assertTrue(alertes().isSms());

        profil.findViewById(R.id.button_modif_password).performClick();
        Intent changement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangePasswordActivity_.class.getName(), changement.getComponent().getClassName());
        // The default passed is true, so reading false proves the extra was set to false.
        assertFalse(changement.getBooleanExtra("is_new_password", true));
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheProfilStillLoads() throws Exception {
        BackendServer.reset();
        RealmDB.clearRealm();
        // The property holds 2 seconds only during the login and is cleared in finally whatever
        // happens; the 2100 ms sleep below outlasts those 2 seconds.
        System.setProperty("backend.jeton.secondes", "2");
        Activity profil;
        try {
            profil = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ProfilActivity"));
        } finally {
            System.clearProperty("backend.jeton.secondes");
        }
        profil.finish();
        Thread.sleep(2100);

        // After the wait, opening the profile again must still load its data and leave the app
        // connected, without finishing the screen.
        Activity encore = Ecrans.demarrer(new Intent(RuntimeEnvironment.getApplication(), ProfilActivity_.class));
        ListView ribs = encore.findViewById(R.id.list_bic);
        Switch sms = encore.findViewById(R.id.switch_alert_sms);
        Ecrans.attendre(() -> ribs.getCount() > 0 && sms.isShown());
        assertFalse(encore.isFinishing());
        assertTrue(Utils.getInstance(encore).isConnected());
    }

    /** The alert settings the server keeps, read with the session the app stored. */
    private static ParametresAlertes alertes() {
        Utils utils = Utils.getInstance(RuntimeEnvironment.getApplication());
        AssurOneRestUtil rest = AssurOneRestUtil_.getInstance_(RuntimeEnvironment.getApplication());
        // The stored token goes into the Authorization header before the call, and the stored
        // client id selects whose settings are read.
        rest.getRestService().setHeader("Authorization", utils.getToken());
        return rest.getRestService().getParametresAlertes(utils.getIdClient()).getResultat();
    }
}
