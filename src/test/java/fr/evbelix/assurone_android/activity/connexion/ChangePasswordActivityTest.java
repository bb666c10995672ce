/*
 * Changes the password from the profile screen, which needs the old password. A confirmation that
 * differs keeps the validate button disabled. A wrong old password brings the server's message and
 * leaves the screen open. The correct one closes the screen and stores the new password. The
 * session comes from logging in through the Home tile that opens the contact screen, whose right
 * drawer leads to the profile.
 */
package fr.evbelix.assurone_android.activity.connexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ProfilActivity_;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** Change password from Profil, the old one typed. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private static void saisir(Activity a, int id, String texte) {
        ((TextView) a.findViewById(id)).setText(texte);
    }

    @Test
    public void changementDepuisProfilAvecLAncienMotDePasse() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Activity contact = Ecrans.seConnecter(LoginActivityTest.loginDepuisTuile(R.string.start_joindre_title));
        ((NavigationView) contact.findViewById(R.id.right_drawer)).getMenu().performIdentifierAction(R.id.menu_profil, 0);
        Activity profil = Ecrans.suivant();
        assertTrue(profil instanceof ProfilActivity_);
        profil.findViewById(R.id.button_modif_password).performClick();
        Activity changement = Ecrans.suivant();
        // Reached from the profile, the old-password field is shown; on the forgotten-password
        // path in LoginActivityTest it is hidden.
        assertEquals(View.VISIBLE, changement.findViewById(R.id.layout_old_password).getVisibility());
        View valider = changement.findViewById(R.id.button_new_pwd);

        // a confirmation that differs: the form keeps the button disabled
        saisir(changement, R.id.actual_pwd, Ecrans.MOT_DE_PASSE);
        saisir(changement, R.id.new_pwd1, "Glycine2024");
        saisir(changement, R.id.new_pwd2, "Glycine2025");
        assertFalse(valider.isEnabled());

        // a wrong old password: the server's message, the screen stays
        saisir(changement, R.id.actual_pwd, "Faux2024");
        // With matching new passwords the button is enabled even though the old password is wrong,
        // so the old password is only checked by the server.
        saisir(changement, R.id.new_pwd2, "Glycine2024");
        assertTrue(valider.isEnabled());
        // Counting toasts before the click lets the wait stop on a new toast, even one whose text
        // was already shown.
        int toasts = ShadowToast.shownToastCount();
        valider.performClick();
        Ecrans.attendre(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Le mot de passe actuel est incorrect.", Ecrans.dernierToast());
        // The test waits until the button is visible again before sending the second try.
        Ecrans.attendre(() -> valider.getVisibility() == View.VISIBLE);
        assertFalse(changement.isFinishing());

        saisir(changement, R.id.actual_pwd, Ecrans.MOT_DE_PASSE);
        valider.performClick();
        Ecrans.attendre(changement::isFinishing);
        assertEquals(changement.getString(R.string.ok_modif_pwd), Ecrans.dernierToast());
        // The stored password follows the change, so the saved credentials now hold the new one.
        assertEquals("Glycine2024", Utils.getInstance(changement).getPass());
    }
}
