/*
 * Robolectric tests of signing from a contract's incoherence banner. A contract with an unsigned
 * contract (M-200001) and one with only an unsigned SEPA mandate (H-300001) are each taken through
 * the same path. ouvrirSignature logs in, checks the stored incoherence code and taps the banner's
 * sign button. signer signs one part, then waits for it to collapse and for delayed work to run.
 * retour goes back to the detail. Each test also checks that the local store no longer holds an
 * incoherence, and that the banner is gone after going back.
 */
package fr.evbelix.assurone_android.fragment.contrat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.pspdfkit.ui.PdfActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.utils.RealmDB;

/** Signing the contract or the SEPA mandate from the contract's incoherence banner. */
@RunWith(RobolectricTestRunner.class)
public class ContratSignFragmentTest {

    /**
     * Runs before each test, so each login sees fresh backend data and an empty local store.
     */
    @Before
    public void reinitialiser() {
        BackendServer.reset();
        RealmDB.clearRealm();
    }

    /** Logs in to the contract, taps "signer" on its incoherence banner; returns the contract screen. */
    private Activity ouvrirSignature(String ref, String incoherence) {
        Activity contrat = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", ref));
        // The incoherence code read from the local store must match before the tap, so the test
        // knows which signature path it is on.
        assertEquals(incoherence, RealmDB.getContratDevisRealm(ref).getIncoherence().getCode());
        TextView signer = contrat.findViewById(R.id.bt_incoherence);
        assertEquals(contrat.getString(R.string.sign), signer.getText().toString());
        signer.performClick();
        // The sign part is added after the tap, so the test waits until its button exists.
        Ecrans.attendre(() -> contrat.findViewById(R.id.bt_sign_contrat) != null);
        return contrat;
    }

    /** Signs with the button, waits for the part to collapse and for the closing check (400 ms later). */
    private void signer(Activity contrat, int bouton, int partie) {
        contrat.findViewById(bouton).performClick();
        ExpandableRelativeLayout layout = contrat.findViewById(partie);
        // Signing collapses the part; only after that is the delayed check posted.
        Ecrans.attendre(() -> !layout.isExpanded());
        // Moves the main looper's clock on by 400 ms so the check posted with that delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** "retour": back on the detail, reloaded from the local store. */
    private void retour(Activity contrat) {
        // After signing, the button that opened the contract is shown again, labelled "Retour".
        TextView retour = contrat.findViewById(R.id.bt_open_contrat);
        assertEquals(View.VISIBLE, retour.getVisibility());
        assertEquals("Retour", retour.getText().toString());
        retour.performClick();
        // The signature view is gone once this button no longer exists; the banner must then be
        // hidden, since the store has no incoherence left.
        Ecrans.attendre(() -> contrat.findViewById(R.id.bt_open_contrat) == null);
        assertEquals(View.GONE, contrat.findViewById(R.id.layout_incoherance_contrat).getVisibility());
    }

    @Test
    public void signerLeContrat() {
        Activity contrat = ouvrirSignature("M-200001", "CONTRAT_NON_SIGNE");
        // A contract-only incoherence offers no SEPA document.
        assertEquals(View.GONE, contrat.findViewById(R.id.open_sepa).getVisibility());

        contrat.findViewById(R.id.open_contrat).performClick();
        Ecrans.attendre(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pdf = Ecrans.suivant();
        assertTrue(pdf instanceof PdfActivity);
        List<String> textes = Ecrans.textes(pdf);
        // The viewer's first text is the file name: the reference, the product and _contrat.pdf.
        assertEquals("M-200001_MOTO_ROUTE_contrat.pdf", textes.get(0));
        assertFalse(textes.contains("Impossible d'ouvrir le document."));

        signer(contrat, R.id.bt_sign_contrat, R.id.sign_contrat_layout);
        // Index 2 of getCompoundDrawables is the right-hand drawable; after signing, an icon must
        // be set there.
        assertNotNull(((TextView) contrat.findViewById(R.id.open_contrat)).getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, contrat.findViewById(R.id.info_open_contrat).getVisibility());
        assertNull(RealmDB.getContratDevisRealm("M-200001").getIncoherence());
        retour(contrat);
    }

    @Test
    public void signerLeMandatSeul() {
        Activity contrat = ouvrirSignature("H-300001", "MANDAT_NON_SIGNE");
        // A mandate-only incoherence hides both the contract document and its sign part.
        assertEquals(View.GONE, contrat.findViewById(R.id.open_contrat).getVisibility());
        assertEquals(View.GONE, contrat.findViewById(R.id.sign_contrat_layout).getVisibility());
        signer(contrat, R.id.bt_sign_sepa, R.id.sign_sepa_layout);
        assertNotNull(((TextView) contrat.findViewById(R.id.open_sepa)).getCompoundDrawables()[2]);
        assertNull(RealmDB.getContratDevisRealm("H-300001").getIncoherence());
        retour(contrat);
    }
}
