/*
 * Logs in from the Home tiles that need a session and checks where the user goes next. A
 * successful login stores the session, fills Realm and opens the tile's target. A wrong password
 * or an empty field keeps the user on Login with no session. A forgotten password makes the next
 * login go through a new-password screen before reaching the target. loginDepuisTuile is shared
 * with ChangePasswordActivityTest; it starts the app, clicks a tile and returns the Login intent
 * that click produced, without starting it.
 */
package fr.evbelix.assurone_android.activity.connexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContacterActivity_;
import fr.evbelix.assurone_android.activity.ListeContratsActivity_;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** Log in from a Home tile, the errors that keep the user on Login, the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Robolectric's view of the application, taken afresh in setUp and used to inspect which
     * activities were started.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        BackendServer.reset();
        RealmDB.clearRealm();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /** From the start, a tile that needs a session opens Login with its targetPage. */
    static Intent loginDepuisTuile(int titre) {
        // Starts from the launch screen; the tile is found by a tag equal to its title string.
        Ecrans.lancer();
        Activity home = Ecrans.suivant();
        home.getWindow().getDecorView().findViewWithTag(home.getString(titre)).performClick();
        // The intent is taken off the queue but not started; callers start it themselves or pass
        // it to Ecrans.seConnecter.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        return login;
    }

    private static void saisir(Activity a, int id, String texte) {
        ((TextView) a.findViewById(id)).setText(texte);
    }

    @Test
    public void connexionGardeLaSessionEtOuvreLaCible() {
        Intent login = loginDepuisTuile(R.string.start_contrats_title);
        // Each tile sends its target screen's name as the targetPage extra.
        assertEquals("ListeContratsActivity", login.getStringExtra("targetPage"));

        Activity liste = Ecrans.seConnecter(login);

        assertTrue(liste instanceof ListeContratsActivity_);
        assertEquals(Contrat.TYPE_CONTRAT.CONTRAT, liste.getIntent().getSerializableExtra("typeContrat"));
        Utils utils = Utils.getInstance(liste);
        // The session is kept as a token starting with "BEARER ", together with a non-empty
        // refresh token.
        assertTrue(utils.getToken().startsWith("BEARER "));
        assertFalse(utils.getRefreshToken().isEmpty());
        assertEquals("CLI-0001", utils.getIdClient());
        assertEquals("Dupont", utils.getUser().getNom());
        // Login fills Realm with the client's four contracts and three quotes.
        assertEquals(4, RealmDB.getContratsRealm().size());
        assertEquals(3, RealmDB.getDevisRealm().size());
        // The list's rows are filled after the activity starts, so the test waits for the vehicle
        // brand to appear.
        Ecrans.attendre(() -> Ecrans.textes(liste).contains("PEUGEOT"));
    }

    @Test
    public void mauvaisMotDePasseOuChampVideRestentSurLogin() {
        // Login is started directly from the tile's intent, and the form is filled by hand.
        Activity login = Ecrans.demarrer(loginDepuisTuile(R.string.start_suivre_sinistre_title));
        saisir(login, R.id.idField, Ecrans.LOGIN);
        saisir(login, R.id.passField, "Faux2024");
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.buttonConnexion).performClick();
        Ecrans.attendre(() -> ShadowToast.shownToastCount() > toasts);

        // the server's message
        assertEquals("Identifiant ou mot de passe incorrect.", Ecrans.dernierToast());
        // The empty-field check below starts only once the connection button is visible again.
        Ecrans.attendre(() -> login.findViewById(R.id.buttonConnexion).getVisibility() == View.VISIBLE);

        // an empty field: the button stays disabled, the keyboard's "done" gets the form's message
        saisir(login, R.id.passField, "");
        assertFalse(login.findViewById(R.id.buttonConnexion).isEnabled());
        int toasts2 = ShadowToast.shownToastCount();
        ((TextView) login.findViewById(R.id.passField)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Ecrans.attendre(() -> ShadowToast.shownToastCount() > toasts2);
        assertEquals(login.getString(R.string.error_wrong_id), Ecrans.dernierToast());

        assertFalse(login.isFinishing());
        // No activity was started and no session was stored, so the user is still on Login.
        assertNull(app.getNextStartedActivity());
        assertFalse(Utils.getInstance(login).isConnected());
    }

    @Test
    public void motDePasseOublieDemandeUnNouveauALaConnexionSuivante() {
        // A controller is kept so the test can pause, stop, restart and resume Login by hand
        // around the new-password screen.
        ActivityController<LoginActivity_> controleur = Robolectric.buildActivity(LoginActivity_.class,
                loginDepuisTuile(R.string.start_joindre_title)).setup();
        Activity login = controleur.get();
        // an e-mail without an account gets the same confirmation and changes no client
        String dupont = BackendServer.client(Ecrans.LOGIN);
        String martin = BackendServer.client("lucie.martin@example.fr");
        saisir(login, R.id.idField, "inconnu@example.org");
        login.findViewById(R.id.forgetPassword).performClick();
        Ecrans.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog inconnu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.recover_password_ok), shadowOf(inconnu).getMessage().toString());
        inconnu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both known clients are unchanged, so an e-mail without an account resets no one's
        // password while getting the same confirmation.
        assertEquals(dupont, BackendServer.client(Ecrans.LOGIN));
        assertEquals(martin, BackendServer.client("lucie.martin@example.fr"));

        saisir(login, R.id.idField, Ecrans.LOGIN);
        login.findViewById(R.id.forgetPassword).performClick();
        // The wait compares against the first dialog, so it only stops on a new one.
        Ecrans.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != inconnu);
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.recover_password_ok), shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With the usual password, the login now leads to ChangePasswordActivity with
        // is_new_password set, not to the target.
        saisir(login, R.id.passField, Ecrans.MOT_DE_PASSE);
        login.findViewById(R.id.buttonConnexion).performClick();
        // peekNextStartedActivity leaves the intent queued, so Ecrans.suivant below can still
        // start it.
        Ecrans.attendre(() -> app.peekNextStartedActivity() != null);
        Intent nouveau = app.peekNextStartedActivity();
        assertEquals(ChangePasswordActivity_.class.getName(), nouveau.getComponent().getClassName());
        assertTrue(nouveau.getBooleanExtra("is_new_password", false));
        // Login is paused and stopped, as it would be while the new screen covers it.
        controleur.pause().stop();

        Activity changement = Ecrans.suivant();
        // With is_new_password set, the old-password field is hidden and only the two new fields
        // are filled.
        assertEquals(View.GONE, changement.findViewById(R.id.layout_old_password).getVisibility());
        saisir(changement, R.id.new_pwd1, "Glycine2024");
        saisir(changement, R.id.new_pwd2, "Glycine2024");
        changement.findViewById(R.id.button_new_pwd).performClick();
        Ecrans.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmation);
        assertEquals(changement.getString(R.string.ok_modif_pwd), Ecrans.dernierToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(changement::isFinishing);

        // back on Login, which goes on to the target
        controleur.restart().resume();
        assertTrue(login.isFinishing());
        assertTrue(Ecrans.suivant() instanceof ContacterActivity_);
        assertEquals("Glycine2024", Utils.getInstance(login).getPass());
    }
}
