package fr.evbelix.assurone_android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.evbelix.assurone_android.activity.HomeActivity_;

/**
 * The start: the back end up, the launcher activity under Robolectric; prints the visible texts of
 * the screen reached and writes a PNG of it (README: mvn -B -q test -Dtest=StartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startReachesHomeWithItsTiles() throws Exception {
        BackendServer.reset();
        Activity splash = Ecrans.lancer();
        assertTrue(splash.isFinishing());
        Activity home = Ecrans.suivant();
        assertTrue(home instanceof HomeActivity_);
        // the help video link is fetched only on a launch from the splash screen
        File video = new File(home.getFilesDir(), "video_aide.mp4");
        Ecrans.attendre(() -> video.length() > 0);

        List<String> textes = Ecrans.textes(home);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        textes.forEach(t -> System.out.println("  " + t));
        System.out.println("PNG: " + Ecrans.capture(home, "start"));
        for (int tuile : new int[]{R.string.start_devis_title, R.string.start_contrats_title, R.string.start_joindre_title,
                R.string.start_declarer_sinistre_title, R.string.start_suivre_sinistre_title, R.string.start_aide_title}) {
            assertTrue(textes.contains(home.getString(tuile)));
        }
    }
}
