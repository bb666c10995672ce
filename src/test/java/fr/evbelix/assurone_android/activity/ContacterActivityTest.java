/*
 * Resets the back end and clears the local database, then logs in with the contact screen as the
 * target. Each shortcut is clicked in turn, and the intent the app starts is read from
 * Robolectric's record of started activities. The contract and quote buttons must open the list
 * screen with the matching type, the declaration button its own screen, and every call button a
 * dial intent. The SOS header must slide its panel open, and the panel's assistance rows and
 * footers must dial their numbers.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;

/** The contact screen's shortcuts, service numbers and SOS panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContacterActivityTest {

    @Test
    public void contacterOpensTheShortcutsTheDialerAndTheSosPanel() {
        // Reset and clear come first so that no server or local state from an earlier test carries
        // over into this login.
        BackendServer.reset();
        RealmDB.clearRealm();
        // The targetPage extra makes the login screen open the contact screen once connected, and
        // that screen is what comes back here.
        Activity contact = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContacterActivity"));
        assertTrue(contact instanceof ContacterActivity_);

        Intent i = clic(contact, R.id.gestion_mes_contrats);
        assertEquals(ListeContratsActivity_.class.getName(), i.getComponent().getClassName());
        // Both buttons open the same list class; only the typeContrat extra tells the contract
        // list from the quote list.
        assertEquals(Contrat.TYPE_CONTRAT.CONTRAT, i.getSerializableExtra("typeContrat"));
        i = clic(contact, R.id.gestion_mes_devis);
        assertEquals(ListeContratsActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(Contrat.TYPE_CONTRAT.DEVIS, i.getSerializableExtra("typeContrat"));
        assertEquals(DeclarationSinistreActivity_.class.getName(), clic(contact, R.id.declaration_sinistre).getComponent().getClassName());
        // Expected numbers are read from string resources, so the test follows any change to those
        // resources.
        assertEquals("tel:" + contact.getString(R.string.num_contacter_contrat), numero(clic(contact, R.id.btn_appel_contrat)));
        assertEquals("tel:" + contact.getString(R.string.num_contacter_indemn), numero(clic(contact, R.id.btn_appel_sinistre)));

        SlidingUpPanelLayout volet = contact.findViewById(R.id.sliding_layout_contacter);
        contact.findViewById(R.id.header_sos).performClick();
        // The panel slides open through an animation; until frames are played its state would not
        // yet be EXPANDED.
        Ecrans.animer(contact);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, volet.getPanelState());
        ListView assistances = contact.findViewById(R.id.listview_assistance);
        // The adapter's items are Contrat objects, and the expected count of four comes from the
        // seeded back-end data.
        assertEquals(4, assistances.getCount());
        Contrat premier = (Contrat) assistances.getAdapter().getItem(0);
        // performItemClick fires the list's item listener, and the dial number must be the first
        // row's assisteur phone.
        assistances.performItemClick(assistances.getChildAt(0), 0, 0);
        assertEquals("tel:" + premier.getAssisteur().getTelephone(), numero(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // The SAMU and emergency footers dial the fixed numbers 15 and 112 rather than resource
        // strings.
        assertEquals("tel:15", numero(clic(contact, R.id.footer_samu)));
        assertEquals("tel:112", numero(clic(contact, R.id.footer_urgence)));
    }

    private static Intent clic(Activity activity, int id) {
        // The intent is read right after the click without waiting, so the start must happen
        // during the click itself.
        activity.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent from the record, so each call sees only
        // the start that followed its own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String numero(Intent appel) {
        // Every call button must use ACTION_DIAL, which opens the dialler with the number filled
        // in; the tel: URI is returned for comparison.
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        return appel.getDataString();
    }
}
