/*
 * Drives the call-back request screen under Robolectric, reached either from the help menu's
 * "service client" button through depuisAide or from a quote's modify button. Each test then picks
 * a number with the toggles and presses the call button. Every test starts by resetting
 * BackendServer and clearing the Realm database, so the user, contracts and session come only from
 * the login done inside the test. The outcome is read from the last toast and from whether the
 * screen is finishing: a sent request closes it, and a refused one leaves it open.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.User;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** The call-back request, from the help's "service client" and from a quote. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebCallBackActivityTest {

    @Test
    public void rappelOnTheMobileIsSentAndConfirmed() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Activity rappel = depuisAide();
        // The profile's landline and mobile are both listed, but neither is chosen yet, so the
        // call button starts disabled.
        assertTrue(Ecrans.textes(rappel).containsAll(Arrays.asList("0478000000", "0611223344")));
        assertFalse(rappel.findViewById(R.id.bt_call_now).isEnabled());

        // Choosing the mobile toggle enables the button, and the confirmation then names that
        // number.
        rappel.findViewById(R.id.tg_portable).performClick();
        rappel.findViewById(R.id.bt_call_now).performClick();
        // The toast is only read once the screen is finishing, so the text checked is the
        // confirmation of the sent request.
        Ecrans.attendre(rappel::isFinishing);
        assertEquals("Merci Jean Dupont, un conseiller vous rappellera au 0611223344.", Ecrans.dernierToast());
    }

    @Test
    public void rappelForAQuoteCarriesItsBranche() {
        BackendServer.reset();
        RealmDB.clearRealm();
        // Opening contract DA-500001 after login shows a quote, and its modify button leads to the
        // call-back screen.
        Activity devis = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", "DA-500001"));
        devis.findViewById(R.id.bt_modify_devis).performClick();
        Activity rappel = Ecrans.suivant();
        // The quote's branch travels as the "branche" extra; with "AUTO" the confirmation adds "au
        // sujet de votre devis auto".
        assertEquals("AUTO", rappel.getIntent().getStringExtra("branche"));

        rappel.findViewById(R.id.tg_other_phone_number_text).performClick();
        ((EditText) rappel.findViewById(R.id.edittext_new_number)).setText("0612345678");
        // a profile number picked, then the typed one again: the typed one is sent
        rappel.findViewById(R.id.tg_portable).performClick();
        // Going back to the typed-number toggle must send the field's text, 0612345678, and not
        // the mobile chosen just before.
        rappel.findViewById(R.id.tg_other_phone_number_text).performClick();
        rappel.findViewById(R.id.bt_call_now).performClick();
        Ecrans.attendre(rappel::isFinishing);
        assertEquals("Merci Jean Dupont, un conseiller vous rappellera au 0612345678 au sujet de votre devis auto.", Ecrans.dernierToast());
    }

    @Test
    public void anEmptyNumberOrNameIsRefused() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Activity rappel = depuisAide();
        // The number is ten spaces, which the screen refuses as invalid, as the toast below shows.
        rappel.findViewById(R.id.tg_other_phone_number).performClick();
        ((EditText) rappel.findViewById(R.id.edittext_new_number)).setText("          ");
        // Clearing earlier toasts means the wait below can only stop on the toast from this click.
        ShadowToast.reset();
        rappel.findViewById(R.id.bt_call_now).performClick();
        Ecrans.attendre(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Le numéro de téléphone n'est pas valide.", Ecrans.dernierToast());
        // A refused request keeps the screen open so the user can correct it.
        assertFalse(rappel.isFinishing());

        // Both names are emptied and saved, so once the landline toggle gets past the number
        // check, only the name check can fail.
        User sansNom = Utils.getInstance(rappel).getUser();
        sansNom.setNom("");
        sansNom.setPrenom("");
        Utils.getInstance(rappel).saveUser(sansNom);
        // The screen is opened again so that it reads the nameless user saved just above.
        rappel = depuisAide();
        rappel.findViewById(R.id.tg_fix).performClick();
        ShadowToast.reset();
        rappel.findViewById(R.id.bt_call_now).performClick();
        Ecrans.attendre(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Indiquez votre nom.", Ecrans.dernierToast());
        assertFalse(rappel.isFinishing());
    }

    @Test
    public void anExpiredSessionIsRenewedBeforeTheRequestIsSent() throws Exception {
        BackendServer.reset();
        RealmDB.clearRealm();
        // The shortened token lifetime is set only while depuisAide logs in. The finally block
        // clears it even if opening the screen fails, so no later test inherits the two-second
        // lifetime.
        System.setProperty("backend.jeton.secondes", "2");
        Activity rappel;
        try {
            rappel = depuisAide();
        } finally {
            System.clearProperty("backend.jeton.secondes");
        }
        // Sleeping 2100 ms outlives the two-second token by 100 ms, so the request is made with an
        // expired session. The success toast and the finishing screen show that the session was
        // renewed before the send.
        Thread.sleep(2100);
        rappel.findViewById(R.id.tg_fix).performClick();
        ShadowToast.reset();
        rappel.findViewById(R.id.bt_call_now).performClick();
        Ecrans.attendre(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Merci Jean Dupont, un conseiller vous rappellera au 0478000000.", Ecrans.dernierToast());
        assertTrue(rappel.isFinishing());
    }

    /** Logged in, the quote section of the help, "service client". */
    private static Activity depuisAide() {
        // A login with HelpActivity as target happens only when Utils reports no session;
        // otherwise the help screen starts directly. This lets one test call the helper twice.
        Activity aide = Utils.getInstance(RuntimeEnvironment.getApplication()).isConnected()
                ? Ecrans.demarrer(new Intent(RuntimeEnvironment.getApplication(), HelpActivity_.class))
                : Ecrans.seConnecter(new Intent().putExtra("targetPage", "HelpActivity"));
        ListView menu = aide.findViewById(R.id.list_menu_help);
        // getChildAt(2) assumes the menu's first rows are on screen, so the visible child at index
        // 2 is also adapter position 2. That value is passed as both position and id.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Ecrans.animer(aide);
        aide.findViewById(R.id.bt_service_client_aide).performClick();
        return Ecrans.suivant();
    }

}
