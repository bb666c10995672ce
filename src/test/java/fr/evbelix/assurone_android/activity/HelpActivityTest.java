/*
 * Walks the help screen through two tests. Without a session, the first test goes from home to
 * help, checks each section's title pair, plays the video that home stores at launch, and follows
 * the buttons that lead to login. Once signed in, the second test checks that each section's
 * button opens its own screen directly. The section helper taps a menu item, waits for the pager
 * to move, and finds the page by its title. The ouvre helper clicks a button on that page and
 * returns the intent Robolectric records as started next.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.RealmDB;

/** The help sections, the video fetched at launch, each section's way to its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpActivityTest {

    /**
     * Expected inner titles, in the order of help_names_items: section i is checked against
     * TITRES[i], so this array needs at least as many entries as that one.
     */
    private static final int[] TITRES = {R.string.nav_title, R.string.contrat_title, R.string.devis_title,
            R.string.digital_title, R.string.sinistre_title, R.string.profil_title};

    @Test
    public void helpShowsEachSectionPlaysTheVideoAndLeadsThroughLogin() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Ecrans.lancer();
        Activity home = Ecrans.suivant();
        // Home writes video_aide.mp4 into its files dir, and the test waits for it to have content
        // before opening help, so that playback has a file to point at.
        File video = new File(home.getFilesDir(), "video_aide.mp4");
        Ecrans.attendre(() -> video.length() > 0);
        // Home tiles are found by a tag equal to their title string.
        home.getWindow().getDecorView().findViewWithTag(home.getString(R.string.start_aide_title)).performClick();
        Activity aide = Ecrans.suivant();
        assertTrue(aide instanceof HelpActivity_);

        String[] sections = aide.getResources().getStringArray(R.array.help_names_items);
        for (int i = 0; i < sections.length; i++) {
            View page = section(aide, i);
            assertEquals(sections[i], ((TextView) page.findViewById(R.id.help_title)).getText().toString());
            assertEquals(aide.getString(TITRES[i]), ((TextView) page.findViewById(R.id.text_help_title)).getText().toString());
        }

        View navigation = section(aide, 0);
        VideoView lecteur = navigation.findViewById(R.id.helpVideo);
        // Tapping play points the VideoView at the local file, checked below against Uri.fromFile
        // of the same path.
        navigation.findViewById(R.id.img_play_video).performClick();
        ShadowVideoView ombre = shadowOf(lecteur);
        assertEquals(Uri.fromFile(video).toString(), ombre.getVideoURIString());
        // Robolectric does not prepare media by itself, so the prepared callback is fired by hand;
        // the screen then starts playback and hides the play image.
        ombre.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, ombre.getCurrentVideoState());
        assertEquals(View.GONE, navigation.findViewById(R.id.img_play_video).getVisibility());

        // Without a session, customer service in section 2 goes to login with HelpActivity as its
        // target.
        assertEquals("HelpActivity", ouvre(aide, 2, R.id.bt_service_client_aide, LoginActivity_.class).getStringExtra("targetPage"));
        // Section 1 leads to login carrying the contract list as target and the CONTRAT type; both
        // extras survive sign-in into the list's own intent.
        Intent login = ouvre(aide, 1, R.id.bt_go_to, LoginActivity_.class);
        assertEquals("ListeContratsActivity", login.getStringExtra("targetPage"));
        assertEquals(Contrat.TYPE_CONTRAT.CONTRAT, login.getSerializableExtra("typeContrat"));
        Activity contrats = Ecrans.seConnecter(login);
        assertTrue(contrats instanceof ListeContratsActivity_);
        assertEquals(Contrat.TYPE_CONTRAT.CONTRAT, contrats.getIntent().getSerializableExtra("typeContrat"));
    }

    @Test
    public void loggedInEachSectionOpensItsScreen() {
        BackendServer.reset();
        RealmDB.clearRealm();
        // Signed in straight onto help, so the buttons below open their screens without passing
        // through login.
        Activity aide = Ecrans.seConnecter(new Intent().putExtra("targetPage", "HelpActivity"));
        assertTrue(aide instanceof HelpActivity_);

        // Sections 2 and 3 both open the list typed DEVIS.
        assertEquals(Contrat.TYPE_CONTRAT.DEVIS, ouvre(aide, 2, R.id.bt_go_to, ListeContratsActivity_.class).getSerializableExtra("typeContrat"));
        assertEquals(Contrat.TYPE_CONTRAT.DEVIS, ouvre(aide, 3, R.id.bt_go_to, ListeContratsActivity_.class).getSerializableExtra("typeContrat"));
        ouvre(aide, 4, R.id.bt_go_to, DeclarationSinistreActivity_.class);
        ouvre(aide, 5, R.id.bt_go_to, ProfilActivity_.class);
        // Signed in, customer service opens the callback screen with an empty branche extra.
        assertEquals("", ouvre(aide, 2, R.id.bt_service_client_aide, WebCallBackActivity_.class).getStringExtra("branche"));
    }

    /** Taps the section in the help menu and returns its page. */
    private static View section(Activity aide, int position) {
        ListView menu = aide.findViewById(R.id.list_menu_help);
        ViewPager pager = aide.findViewById(R.id.help_pager);
        // performItemClick needs the child view at that position; the position doubles as the id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        // The page lookup below runs only once the pager shows the tapped position.
        Ecrans.attendre(() -> pager.getCurrentItem() == position);
        String titre = menu.getItemAtPosition(position).toString();
        // A pager child's index need not equal its position, so the page is matched by its
        // help_title text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (titre.equals(((TextView) page.findViewById(R.id.help_title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + titre);
    }

    private static Intent ouvre(Activity aide, int position, int bouton, Class<?> ecran) {
        section(aide, position).findViewById(bouton).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call checks the intent from
        // its own click.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ecran.getName(), i.getComponent().getClassName());
        return i;
    }
}
