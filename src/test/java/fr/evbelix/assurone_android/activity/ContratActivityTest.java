/*
 * Tests the contract and quote detail screens against the seeded back end. Each test starts from a
 * reset server, an empty local database and the network up, logs in with ContratActivity as the
 * target, then opens a section by clicking its item. Document pages are fragments found by their
 * section_name argument and read only once their progress bar is gone. Viewers, mail, SMS, camera
 * and callback screens are checked through the intents the app starts. One case swaps the stored
 * client id to provoke a server error; another deletes a quote and then checks the empty quote
 * list.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.camera.CameraActivity_;
import fr.evbelix.assurone_android.fragment.contrat.ListeDocumentsContratsFragment;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** A contract's or quote's detail, its documents, due notices and pieces. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContratActivityTest {

    /**
     * Robolectric's application for this test; its shadow records the screens the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server must be up before any login, and the sticky connectivity broadcast lets the
        // app see a network from the start.
        BackendServer.reset();
        RealmDB.clearRealm();
        Ecrans.reseau(true);
    }

    /**
     * compte holds either nothing, for the default seeded client, or a login followed by a
     * password.
     */
    private static Activity detail(String ref, String... compte) {
        Intent login = new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", ref);
        Activity detail = compte.length == 0 ? Ecrans.seConnecter(login) : Ecrans.seConnecter(login, compte[0], compte[1]);
        // Clicking this item shows the detail section; attendre with an always-true condition
        // still idles the main looper once, so posted UI work has run before the views are read.
        detail.findViewById(R.id.item_detail_contrat).performClick();
        Ecrans.attendre(() -> true);
        return detail;
    }

    private static String texte(Activity a, int id) {
        return texte(a.getWindow().getDecorView(), id);
    }

    /**
     * The View overload lets list rows be read as well as whole screens.
     */
    private static String texte(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list of the document page titled titre, once loaded. */
    private static ListView page(Activity detail, int titre) {
        // A one-element array lets the lambda hand out the list it finds, since captured locals
        // must be effectively final.
        ListView[] liste = new ListView[1];
        Ecrans.attendre(() -> {
            for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                // Several document pages share this fragment class: the title picks one, a null
                // view means it is not created yet, and a GONE progress bar marks its load as
                // finished.
                if (f instanceof ListeDocumentsContratsFragment && f.getView() != null
                        && detail.getString(titre).equals(f.getArguments().getString("section_name"))
                        && f.getView().findViewById(R.id.progressBarDocumentsContrat).getVisibility() == View.GONE) {
                    liste[0] = f.getView().findViewById(R.id.liste_documents_contrat);
                    return true;
                }
            }
            return false;
        });
        return liste[0];
    }

    /** The viewer the app opened last: the file name it shows, after checking it shows a size. */
    private static String visionneuse() {
        // The viewer is the next started screen; its first shown text is the file name and its
        // second a size such as 12,5 kB or 840 B.
        List<String> textes = Ecrans.textes(Ecrans.suivant());
        assertTrue(textes.get(1), textes.get(1).matches("[0-9.,]+ k?B"));
        return textes.get(0);
    }

    @Test
    public void detailDuContrat() {
        Activity detail = detail("A-100001");

        assertEquals("Contrat n° A-100001", texte(detail, R.id.toolbar_title));
        assertTrue(Ecrans.textes(detail).containsAll(List.of("PEUGEOT", "AB-123-CD", "En cours")));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_incoherance_contrat).getVisibility());
        // The amount uses a decimal comma and the date reads day, month, then year.
        assertEquals("Votre cotisation de 51,03 € du 05/06/2025 est à régler.", texte(detail, R.id.text_cotisation));
        assertTrue(detail.findViewById(R.id.bt_cotisation).isShown());
        assertEquals("Tous risques", texte(detail, R.id.name_formule));
        assertEquals("Jean Dupont", texte(detail, R.id.name_souscripteur));
        assertEquals("Jean Dupont", texte(detail, R.id.name_conducteur));
        // The character between the amount and the euro sign is a no-break space, so a plain space
        // would not match.
        assertEquals("612,40\u00a0€ TTC / Mensuel", texte(detail, R.id.ttc_value));
        assertEquals("Prélèvement", texte(detail, R.id.mode_paiement));
        // The IBAN is shown masked except for its country code, its check digits and its last two
        // digits.
        assertEquals("BQEXFRPPXXX / FR76*********************89", texte(detail, R.id.bic_number));
        assertEquals("15/03/2024", texte(detail, R.id.date_effet));
        assertEquals(4, ((ListView) detail.findViewById(R.id.listview_detail_contrat)).getAdapter().getCount());
        assertEquals("1", texte(detail, R.id.badge_textView_vehicule));
    }

    @Test
    public void ouvrirUnDocumentDuContrat() {
        Activity detail = detail("A-100001");
        ListView documents = detail.findViewById(R.id.listview_detail_contrat);

        // Position 1 is the second row; that row's own view is passed so the listener receives it
        // as the clicked view.
        documents.performItemClick(documents.getChildAt(1), 1, 1);
        // The wait lasts until a start is recorded; peek leaves the intent in place so visionneuse
        // can take it.
        Ecrans.attendre(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("A-100001_AUTO_ESSENTIEL_CG.pdf", visionneuse());
    }

    @Test
    public void avisEcheanceVoirEnvoyerParMailOuSms() throws Exception {
        // Granted before login, so the flows below already hold write access to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity detail = detail("A-100001");
        detail.findViewById(R.id.item_avis_echeance).performClick();
        View avis = page(detail, R.string.title_avis_echeance).getChildAt(0);

        avis.findViewById(R.id.item_avis_echeance).performClick();
        Ecrans.attendre(() -> true);
        // Slicing from the notice title to the Voir button isolates the expanded notice among the
        // screen's other texts; the leading spaces are part of the shown values.
        assertEquals(List.of("Avis d'échéance contrat AUTO", "du 15/03/2024 au 14/03/2025", "Montant", " 598,20\u00a0€ TTC",
                "Périodicité", " Mensuel", "Mode de paiement :", " Prélèvement", "SMS", "E-mail", "Voir"), Ecrans.textes(detail).subList(
                Ecrans.textes(detail).indexOf("Avis d'échéance contrat AUTO"), Ecrans.textes(detail).indexOf("Voir") + 1));

        avis.findViewById(R.id.bt_voir).performClick();
        Ecrans.attendre(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("A-100001_1.pdf", visionneuse());

        avis.findViewById(R.id.bt_mail).performClick();
        Ecrans.attendre(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Mail goes through a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent choix = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent mail = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Espace assuré - Avis d'échéance contrat AUTO du 15/03/2024 au 14/03/2025", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File piece = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("A-100001_1.pdf", piece.getName());
        // The attachment must start with the PDF signature; ISO-8859-1 maps each byte to one
        // character, so binary content cannot break the check.
        assertTrue(new String(java.nio.file.Files.readAllBytes(piece.toPath()), "ISO-8859-1").startsWith("%PDF"));

        avis.findViewById(R.id.bt_sms).performClick();
        // Taken without waiting, so the SMS intent must be started during the click itself.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Espace assuré - Avis d'échéance contrat AUTO du 15/03/2024 au 14/03/2025 / montant : 598,20\u00a0€, "
                + "fractionnement : Mensuel, Mode de paiement : Prélèvement", sms.getStringExtra("sms_body"));
    }

    @Test
    public void piecesEtPhotosAvecLeurEtat() {
        // Declares a camera on the device before the screen opens, since the photo button below
        // must start the camera screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity detail = detail("A-100001");
        detail.findViewById(R.id.item_documents_contrat).performClick();

        ListView pieces = page(detail, R.string.title_mes_documents);
        assertEquals("PERMIS DE CONDUIRE", texte(pieces.getChildAt(0), R.id.text_libelle_document));
        assertEquals(View.VISIBLE, pieces.getChildAt(0).findViewById(R.id.piece_accepted).getVisibility());
        assertEquals("RELEVÉ D'IDENTITÉ BANCAIRE", texte(pieces.getChildAt(1), R.id.text_libelle_document));
        assertEquals("Manquante", texte(pieces.getChildAt(1), R.id.text_etat_photo));
        ListView photos = page(detail, R.string.title_mon_vehicule);
        assertEquals("En attente de validation", texte(photos.getChildAt(0), R.id.text_etat_photo));
        // A piece awaiting validation cannot be photographed again, so its button is expected to
        // be disabled.
        assertFalse(photos.getChildAt(0).findViewById(R.id.button_photo).isEnabled());
        assertEquals("Non conforme", texte(photos.getChildAt(1), R.id.text_etat_photo));

        // Clicking the missing piece's button starts the camera with the piece's id, code, photo
        // count and recto-verso flag as extras.
        pieces.getChildAt(1).findViewById(R.id.button_photo).performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity_.class.getName(), camera.getComponent().getClassName());
        // The label is passed in sentence case, although the row shows it in capitals.
        assertEquals("Relevé d'identité bancaire", camera.getStringExtra("lbl"));
        assertEquals("A-100001", camera.getStringExtra("num_contrat"));
        assertEquals("IBAN", camera.getStringExtra("code_angle_vue"));
        assertEquals("P-1002", camera.getStringExtra("id_piece"));
        assertEquals("photos_pieces", camera.getStringExtra("type_photo"));
        assertEquals(1, camera.getIntExtra("nb_photo", 0));
        assertFalse(camera.getBooleanExtra("recto_verso", true));

        // a scrolled list hands a row back for another piece: it shows that piece's state only
        View recyclee = photos.getAdapter().getView(1, photos.getChildAt(0), photos);
        assertTrue(recyclee.findViewById(R.id.button_photo).isEnabled());
        recyclee = pieces.getAdapter().getView(1, pieces.getChildAt(0), pieces);
        assertTrue(recyclee.findViewById(R.id.button_photo).isShown());
        assertNotEquals(View.VISIBLE, recyclee.findViewById(R.id.piece_accepted).getVisibility());
    }

    @Test
    public void uneErreurDuServeurSurLesPiecesAfficheSonMessage() {
        Activity detail = detail("A-100001");
        // the server refuses another client's id than the session's
        Utils.getInstance(app).saveIdClient("CLI-0002");

        detail.findViewById(R.id.item_documents_contrat).performClick();
        page(detail, R.string.title_mes_documents);
        // The server's refusal text reaches the user unchanged, as a toast.
        assertEquals("Ce client n'est pas celui de la session.", Ecrans.dernierToast());
    }

    @Test
    public void devisModifierPuisSupprimer() {
        // This quote belongs to a second seeded client, hence the explicit credentials.
        Activity detail = detail("DA-510001", "lucie.martin@example.fr", "Tilleul2024");
        assertEquals("Devis n° DA-510001", texte(detail, R.id.toolbar_title));
        assertEquals("Votre devis est prêt : souscrivez-le en ligne.", texte(detail, R.id.text_incoherance_contrat));
        assertEquals(detail.getString(R.string.subscribe), texte(detail, R.id.bt_incoherence));
        // For a quote, this field shows the total and the period instead of a payment mode.
        assertEquals("660,00\u00a0€ TTC Annuel", texte(detail, R.id.mode_paiement));

        detail.findViewById(R.id.bt_modify_devis).performClick();
        Intent rappel = shadowOf(app).getNextStartedActivity();
        assertEquals(WebCallBackActivity_.class.getName(), rappel.getComponent().getClassName());
        // Modifying a quote opens the callback screen with the quote's branch as an extra.
        assertEquals("AUTO", rappel.getStringExtra("branche"));

        detail.findViewById(R.id.bt_delete_devis).performClick();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.delete_devis_quest), shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait lasts until the screen finishes, which follows the confirmed deletion.
        Ecrans.attendre(detail::isFinishing);
        assertEquals("Le devis a été supprimé", Ecrans.dernierToast());
        // After deletion the quote can no longer be found in the local database either.
        assertNull(RealmDB.getContratDevisRealm("DA-510001"));

        // the server's list of quotes is empty too: the panel offers the contracts instead
        Activity devis = Ecrans.demarrer(new Intent(app, ListeContratsActivity_.class).putExtra("typeContrat", Contrat.TYPE_CONTRAT.DEVIS));
        // Shown once the load ends with no quotes, because the server's list is now empty as well.
        Ecrans.attendre(() -> devis.findViewById(R.id.layout_no_data).isShown());
        assertEquals(app.getString(R.string.error_no_devis), texte(devis, R.id.textview_no_contrat));
        assertEquals(app.getString(R.string.consult_contrat), texte(devis, R.id.button_devis));
        devis.findViewById(R.id.button_devis).performClick();
        // With no quotes, the button leads to the contract list, with typeContrat set to CONTRAT.
        assertEquals(Contrat.TYPE_CONTRAT.CONTRAT, shadowOf(app).getNextStartedActivity().getSerializableExtra("typeContrat"));
    }
}
