/*
 * Drives the bank details form in Robolectric from two entry points. One test reaches it from the
 * camera after a quote's IBAN piece is photographed, then checks that the typed details are
 * written into the stored subscription. The other test opens it from a contract's context menu and
 * checks the refusals and the disabled validate button. Both tests first reset BackendServer and
 * the Realm store, so each one starts from the same seeded data. The remplir helper fills the four
 * fields and asserts that validate ends up enabled.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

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
import fr.evbelix.assurone_android.activity.camera.CameraActivityTest;
import fr.evbelix.assurone_android.activity.camera.CameraActivity_;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** The bank details form, checked by the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraActivityTest.AppareilPhoto.class)
public class CreateRibActivityTest {

    /**
     * Robolectric's application, used for the camera permission grant, as the context for Utils
     * and as the context of the camera intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ribDUneSouscriptionEnCoursApresLaPhotoDuRib() {
        // Server state and local Realm are both reset, so nothing stored by an earlier test leaks
        // into this one.
        BackendServer.reset();
        RealmDB.clearRealm();
        // Signing in with this target leaves a session, and its client id is used for the
        // subscription built below.
        Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", "DA-500001"));
        Utils utils = Utils.getInstance(app);
        Souscription enCours = new Souscription();
        // A subscription in progress for DA-500001; the same number is the map key that is read
        // back after validation to see what the form saved.
        enCours.completeStep1Immat(utils.getIdClient(), "DA-500001", Branche.AUTO, "GH-456-JK", "12000", "01/09/2025", 1);
        HashMap<String, Souscription> souscriptions = new HashMap<>();
        souscriptions.put("DA-500001", enCours);
        utils.saveListSouscriptions(souscriptions);

        // the quote's IBAN piece photographed, as the payment step opens the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        utils.saveTmpListPhotos(new ArrayList<>());
        // A single recto photo for a quote (is_devis true, nb_photo 1, no verso), so one shot
        // completes the piece and the next screen is asserted to be the RIB form.
        Activity camera = Ecrans.demarrer(new Intent(app, CameraActivity_.class).putExtra("lbl", "Relevé d'identité bancaire")
                .putExtra("num_contrat", "DA-500001").putExtra("code_angle_vue", "IBAN").putExtra("id_piece", "P-5003")
                .putExtra("type_photo", "photos_pieces").putExtra("nb_photo", 1).putExtra("recto_verso", false).putExtra("is_devis", true));
        camera.findViewById(R.id.button_camera).performClick();
        camera.findViewById(R.id.send_photo).performClick();
        // The camera screen must finish before Ecrans.suivant, so that the activity it started is
        // the one taken.
        Ecrans.attendre(camera::isFinishing);
        Activity rib = Ecrans.suivant();
        assertTrue(rib instanceof CreateRibActivity_);
        // Reached from the camera, the form does not show the gallery or photo choice frame.
        assertFalse(rib.findViewById(R.id.frame_choice_gallery_photo).isShown());

        // Lowercase, unspaced input: the IBAN field reformats while typing, so
        // fr7630006000011234567890189 is shown as FR76 3000 6000 0112 3456 7890 189, in upper case
        // and groups of four.
        remplir(rib, "Jean Dupont", "Banque Exemple", "fr7630006000011234567890189", "bqexfrppxxx");
        assertEquals("FR76 3000 6000 0112 3456 7890 189", ((EditText) rib.findViewById(R.id.rib_write_iban)).getText().toString());
        rib.findViewById(R.id.bt_create_rib_validate).performClick();
        Ecrans.attendre(rib::isFinishing);
        // Validation writes into the stored subscription. The IBAN is kept without the display
        // spaces and the BIC is upper-cased, so bqexfrppxxx becomes BQEXFRPPXXX.
        Souscription gardee = utils.getListSouscriptions().get("DA-500001");
        assertEquals("FR7630006000011234567890189", gardee.getPrelevementIban());
        assertEquals("BQEXFRPPXXX", gardee.getPrelevementBic());
        assertEquals("Jean Dupont", gardee.getPrelevementTitulaire());
        assertEquals("Banque Exemple", gardee.getPrelevementEtablissement());
        // Saving the details also marks the subscription's cotisation step as ended.
        assertTrue(gardee.isEndCotisation());
    }

    @Test
    public void ribRefuseParLeServeurOuIncomplet() {
        BackendServer.reset();
        RealmDB.clearRealm();
        // Here the form is opened from a contract's context menu rather than from the camera.
        Activity contrat = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", "A-100001"));
        contrat.findViewById(R.id.bt_open_menu_contextuel).performClick();
        contrat.findViewById(R.id.bt_bank).performClick();
        Activity rib = Ecrans.suivant();

        // This IBAN differs from the one accepted in the first test only in its last digit, and it
        // is refused with a toast.
        remplir(rib, "Jean Dupont", "Banque Exemple", "FR7630006000011234567890188", "BQEXFRPPXXX");
        // Toasts are reset before each click, so dernierToast reports only the message from that
        // validation.
        ShadowToast.reset();
        rib.findViewById(R.id.bt_create_rib_validate).performClick();
        Ecrans.attendre(() -> Ecrans.dernierToast() != null);
        assertEquals("L'IBAN saisi n'est pas valide.", Ecrans.dernierToast());

        ((EditText) rib.findViewById(R.id.rib_write_iban)).setText("FR7630006000011234567890189");
        ((EditText) rib.findViewById(R.id.rib_write_bic)).setText("BQ1");
        ShadowToast.reset();
        rib.findViewById(R.id.bt_create_rib_validate).performClick();
        Ecrans.attendre(() -> Ecrans.dernierToast() != null);
        assertEquals("Le BIC saisi n'est pas valide.", Ecrans.dernierToast());
        // A refusal keeps the form open so the entry can be corrected.
        assertFalse(rib.isFinishing());

        ((EditText) rib.findViewById(R.id.rib_bank_name)).setText("");
        // Emptying a field disables validate at once, with no click needed.
        assertFalse(rib.findViewById(R.id.bt_create_rib_validate).isEnabled());
    }

    /** Types the four fields one character at a time. */
    private static void remplir(Activity rib, String titulaire, String banque, String iban, String bic) {
        // Ids and values are paired by index, so both arrays must keep the same order and length.
        int[] champs = {R.id.rib_bank_account_name, R.id.rib_bank_name, R.id.rib_write_iban, R.id.rib_write_bic};
        String[] valeurs = {titulaire, banque, iban, bic};
        for (int i = 0; i < champs.length; i++) {
            EditText champ = rib.findViewById(champs[i]);
            for (char c : valeurs[i].toCharArray()) {
                // Appending one character at a time fires the field's text watchers on every
                // keystroke, as typing would, instead of once for a whole setText.
                champ.append(String.valueOf(c));
            }
        }
        // Every caller relies on validate being enabled once all four fields are filled.
        assertTrue(rib.findViewById(R.id.bt_create_rib_validate).isEnabled());
    }
}
