/*
 * Robolectric tests of a contract's contextual menu, covering the buttons each kind of contract
 * shows and what each button starts. Every test begins with menuDuContrat, which resets the
 * backend and the local store, logs in straight to one contract and opens its menu. The three
 * contracts used are A-100001 (vehicle), H-300001 (home) and CC-400001 (pets). Each test then taps
 * buttons and checks the intents started, the confirmation dialogs, the toasts and the next
 * screen. dialogue and premiere find the dialog or the view to act on, including inside the photo
 * picker's own screen.
 */
package fr.evbelix.assurone_android.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pspdfkit.ui.PdfActivity;
import com.sangcomz.fishbun.FishBunActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.Galerie;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.activity.CreateRibActivity_;
import fr.evbelix.assurone_android.activity.HelpActivity_;
import fr.evbelix.assurone_android.utils.RealmDB;

/** The contextual menu of a contract, opened from its button on the contract's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuContextuelTest {

    /**
     * Shared application context, read through shadowOf to take the intents each button starts;
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * launches.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appelerLeConseillerEtEcrireAuServiceClient() {
        Activity contrat = menuDuContrat("A-100001");
        contrat.findViewById(R.id.bt_call_conseiller).performClick();
        Intent appel = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        // The dial intent carries the configured number as a tel: URI; the call is only prepared,
        // not made.
        assertEquals("tel:" + contrat.getString(R.string.num_contacter_contrat), appel.getDataString());

        contrat.findViewById(R.id.bt_write_custom_service).performClick();
        Intent choix = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        // The chooser wraps the real mail intent in its EXTRA_INTENT, so the recipients and
        // subject are checked on that inner intent.
        Intent mail = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{contrat.getString(R.string.mail_contacter)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only the end of the subject is fixed: it must name the contract reference.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("A-100001"));
    }

    @Test
    public void demanderUnDocumentSelonLaBranche() {
        Activity auto = menuDuContrat("A-100001");
        // isShown is false unless the view and all its ancestors are visible, so a vehicle
        // contract's menu must not offer the home attestation.
        assertFalse(auto.findViewById(R.id.bt_attest_mrh).isShown());
        auto.findViewById(R.id.bt_green_card).performClick();
        AlertDialog confirmation = dialogue();
        assertEquals(auto.getString(R.string.demand_doc_cv), ((TextView) confirmation.findViewById(android.R.id.message)).getText().toString());
        // Cleared just before the confirmation, so the toast read next can only come from this
        // request.
        ShadowToast.reset();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> Ecrans.dernierToast() != null);
        assertEquals(auto.getString(R.string.demand_doc_success), Ecrans.dernierToast());

        // a home contract: attestations, no green card, no bank details (no IBAN piece)
        Activity mrh = Ecrans.demarrer(ContratActivity_.getIntent(app, "H-300001", false));
        mrh.findViewById(R.id.bt_open_menu_contextuel).performClick();
        assertFalse(mrh.findViewById(R.id.bt_green_card).isShown() || mrh.findViewById(R.id.bt_received_info).isShown()
                || mrh.findViewById(R.id.bt_bank).isShown());
        mrh.findViewById(R.id.bt_attest_sco).performClick();
        ShadowToast.reset();
        dialogue().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mrh.findViewById(R.id.bt_attest_mrh).performClick();
        AlertDialog attestation = dialogue();
        assertEquals(mrh.getString(R.string.demand_doc_attest), ((TextView) attestation.findViewById(android.R.id.message)).getText().toString());
        attestation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> Ecrans.dernierToast() != null);
        assertEquals(mrh.getString(R.string.demand_doc_success), Ecrans.dernierToast());
        // The count has run since the reset above. Cancelling the school attestation must show no
        // toast, so the one toast counted is the success toast of the home attestation.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void formulaireDeRemboursementChienChat() throws Exception {
        Activity animaux = menuDuContrat("CC-400001");
        // A pets contract offers neither a green card nor a claim declaration.
        assertFalse(animaux.findViewById(R.id.bt_green_card).isShown() || animaux.findViewById(R.id.bt_declarer_sinistre).isShown());
        animaux.findViewById(R.id.bt_demande_remboursement).performClick();
        // ProgressDialog is itself an AlertDialog, so the second test is needed to skip a loading
        // dialog and wait for the download question.
        Ecrans.attendre(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog telecharger = (AlertDialog) ShadowDialog.getLatestDialog();
        telecharger.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity lecteur = Ecrans.suivant();
        assertTrue(lecteur instanceof PdfActivity);
        // The form is saved in the app's files directory as the reference followed by
        // _ANIMAUX_dmd_remboursement.pdf.
        File formulaire = new File(animaux.getFilesDir(), "CC-400001_ANIMAUX_dmd_remboursement.pdf");
        // Reading the first 4 bytes as ISO-8859-1 gives one character per byte, so the file must
        // start with the PDF header %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(formulaire.toPath()), 0, 4, "ISO-8859-1"));
        assertTrue(Ecrans.textes(lecteur).contains(formulaire.getName()));
        // Ends only after the last dialog has closed, so no dialog is left open once the viewer
        // has been reached.
        Ecrans.attendre(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void declarerSuivreUnSinistreEtAide() {
        Activity auto = menuDuContrat("A-100001");
        auto.findViewById(R.id.bt_declarer_sinistre).performClick();
        Activity declaration = Ecrans.suivant();
        Spinner vehicule = declaration.findViewById(R.id.spinner_model);
        // The declaration screen preselects the vehicle of the contract, found by its plate.
        assertTrue(vehicule.getSelectedItem().toString().contains("AB-123-CD"));

        auto.findViewById(R.id.bt_follow_sinistre).performClick();
        Activity sinistres = Ecrans.suivant();
        // The claims list loads later, so the test waits for SIN-700001. It then requires that
        // SIN-700002 is not listed for this contract.
        Ecrans.attendre(() -> Ecrans.textes(sinistres).stream().anyMatch(t -> t.contains("SIN-700001")));
        assertFalse(Ecrans.textes(sinistres).stream().anyMatch(t -> t.contains("SIN-700002")));

        auto.findViewById(R.id.bt_help).performClick();
        // Help is checked only through the class of the intent started; that screen is not
        // created.
        assertEquals(HelpActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changerSesCoordonneesBancairesAvecUnePhotoDeLaGalerie() throws Exception {
        Activity auto = menuDuContrat("A-100001");
        auto.findViewById(R.id.bt_bank).performClick();
        Activity rib = Ecrans.suivant();
        assertTrue(rib instanceof CreateRibActivity_);
        // The bank screen starts by offering a gallery photo of the bank details.
        assertTrue(rib.findViewById(R.id.frame_choice_gallery_photo).isShown());

        // one picture in the gallery, chosen in the picker
        Galerie.uneImage("rib.jpg");
        rib.findViewById(R.id.text_photo_from_gallery_devis).performClick();
        ShadowActivity.IntentForResult album = shadowOf(rib).getNextStartedActivityForResult();
        // The picker is built from the intent the bank screen asked a result for; setup takes it
        // through its create and resume steps, so its views exist.
        FishBunActivity picker = Robolectric.buildActivity(FishBunActivity.class, album.intent).setup().get();
        ListView liste = premiere(picker.getWindow().getDecorView(), ListView.class);
        // Picks the first row at position 0. This needs the one image added by Galerie.uneImage to
        // be in the list.
        liste.performItemClick(liste.getChildAt(0), 0, 0);
        // The first Button found in the picker's view tree confirms the choice; the result code is
        // then checked.
        premiere(picker.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ShadowToast.reset();
        // Hands the picker's result back to the bank screen as the answer to its own request, the
        // way the system would.
        shadowOf(rib).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Ecrans.attendre(() -> Ecrans.dernierToast() != null);
        assertEquals(rib.getString(R.string.photos_sending_text), Ecrans.dernierToast());
        // Once the photo is sent, the gallery choice is hidden.
        assertFalse(rib.findViewById(R.id.frame_choice_gallery_photo).isShown());

        // then the new bank details, checked by the server
        ((EditText) rib.findViewById(R.id.rib_bank_account_name)).setText("Jean Dupont");
        ((EditText) rib.findViewById(R.id.rib_bank_name)).setText("Banque Nouvelle");
        ((EditText) rib.findViewById(R.id.rib_write_iban)).setText("FR1420041010050500013M02606");
        ((EditText) rib.findViewById(R.id.rib_write_bic)).setText("PSSTFRPPLIL");
        // Reset so the toast read after validation comes from the server's answer and not from the
        // photo upload.
        ShadowToast.reset();
        rib.findViewById(R.id.bt_create_rib_validate).performClick();
        // The bank screen finishes on success, and the success toast comes after that.
        Ecrans.attendre(rib::isFinishing);
        Ecrans.attendre(() -> Ecrans.dernierToast() != null);
        assertEquals(rib.getString(R.string.menu_rib_success), Ecrans.dernierToast());
    }

    /** Logs in to the contract's screen and opens its contextual menu. */
    private static Activity menuDuContrat(String ref) {
        // Tests in this class call this helper once each, so it holds the per-test resets: a fresh
        // backend state and an empty local store.
        BackendServer.reset();
        RealmDB.clearRealm();
        // Login goes directly to ContratActivity for the reference given, through the targetPage
        // and numContrat extras.
        Activity contrat = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", ref));
        contrat.findViewById(R.id.bt_open_menu_contextuel).performClick();
        Ecrans.attendre(() -> true);
        return contrat;
    }

    private static AlertDialog dialogue() {
        // Waits for an AlertDialog that is actually showing. Call it only after the click that
        // opens the dialog, since it returns the latest one.
        Ecrans.attendre(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first, parent before children, with the given view tested first; it returns the first
     * match in child order, or null when the tree has none. A decor view is a ViewGroup, so the
     * search goes down into the layout.
     */
    private static <T extends View> T premiere(View v, Class<T> classe) {
        if (classe.isInstance(v)) {
            return classe.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T trouvee = premiere(((ViewGroup) v).getChildAt(i), classe);
                if (trouvee != null) {
                    return trouvee;
                }
            }
        }
        return null;
    }


}
