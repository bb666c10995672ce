/*
 * Walks the photos a contract document asks for through the camera screen: taking shots,
 * previewing and deleting one, dragging one onto its neighbour, swiping one away and sending the
 * rest. Robolectric does not draw frames or deliver real touches, so the test feeds motion events
 * itself and advances the main looper between draws. The AppareilPhoto shadow replaces the camera
 * so that each takePicture hands a small real JPEG to the screen. A thumbnail's file is learned by
 * clicking it and reading the path in the preview intent that click starts. Document rows on the
 * contract screen are found by walking the shown view tree for a matching label.
 */
package fr.evbelix.assurone_android.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.utils.RealmDB;

/** The photos a piece asks for, taken, previewed, deleted, reordered, swiped and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraActivityTest.AppareilPhoto.class)
public class CameraActivityTest {

    /** Robolectric's camera, whose shots are real JPEG images (one colour per shot). */
    @Implements(Camera.class)
    public static class AppareilPhoto extends ShadowCamera {
        /**
         * Static, so the count runs on across every Camera instance in the process. It sets each
         * shot's red channel: the first shot is 40, the second 80, and the seventh wraps to 280 %
         * 256 = 24.
         */
        private static int prises;
        /**
         * The real Camera this shadow stands behind; it is passed to the callback just as the
         * platform passes the camera that took the picture.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 64x48 image in one colour, compressed to JPEG at quality 90, gives the screen
            // valid image bytes to save. Only the jpeg callback is invoked; shutter and raw
            // receive nothing.
            Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.rgb(40 * ++prises % 256, 90, 160));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Test
    public void photosDeLaVueArriereEnvoyees() {
        BackendServer.reset();
        RealmDB.clearRealm();
        Application app = RuntimeEnvironment.getApplication();
        // The camera feature and the CAMERA permission are both set before the contract is opened,
        // so the screen sees a camera it may use.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity contrat = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", "A-100001"));
        contrat.findViewById(R.id.item_prise_vehicule).performClick();
        // The document rows show up only after the contract's data arrive, so the row is awaited
        // before it is clicked.
        Ecrans.attendre(() -> ligne(contrat, "VUE ARRIÈRE") != null);
        ligne(contrat, "VUE ARRIÈRE").findViewById(R.id.button_photo).performClick();
        Activity camera = Ecrans.suivant();
        assertTrue(Ecrans.textes(camera).contains("VUE ARRIÈRE"));
        RecyclerView vignettes = camera.findViewById(R.id.recyclerview_camera);
        // This document asks for two photos, so the list holds two empty slots before any shot is
        // taken.
        assertEquals(2, vignettes.getAdapter().getItemCount());

        // nothing taken yet: nothing to send
        assertFalse(camera.findViewById(R.id.send_photo).isEnabled());

        // Two clicks give two shots. The shadow gives them different colours, and the paths
        // checked below must be two distinct files.
        camera.findViewById(R.id.button_camera).performClick();
        camera.findViewById(R.id.button_camera).performClick();
        // Runs the file writes and thumbnail updates posted to the main looper, so the send button
        // and the slots reflect both shots.
        dessiner();
        assertTrue(camera.findViewById(R.id.send_photo).isEnabled());
        // Each path is obtained by clicking the slot and reading the preview intent it starts.
        String premiere = cheminVignette(vignettes, 0);
        String seconde = cheminVignette(vignettes, 1);
        assertTrue(new File(premiere).isFile() && new File(seconde).isFile() && !premiere.equals(seconde));

        // the first one previewed, then deleted: its slot is free again
        vignettes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity apercu = Ecrans.suivant();
        assertNotNull(((ImageView) apercu.findViewById(R.id.picture_preview)).getDrawable());
        // Deleting from the preview removes the file and closes the preview.
        apercu.findViewById(R.id.delete_pic).performClick();
        assertTrue(apercu.isFinishing());
        assertFalse(new File(premiere).exists());
        // The camera screen is resumed by hand after the preview closes. An empty slot then starts
        // no preview, which cheminVignette reports as "".
        revenir(camera);
        assertEquals("", cheminVignette(vignettes, 0));
        // The new shot goes into the freed slot 0, while slot 1 keeps the second photo.
        camera.findViewById(R.id.button_camera).performClick();
        dessiner();
        String troisieme = cheminVignette(vignettes, 0);
        assertEquals(seconde, cheminVignette(vignettes, 1));

        // dragged onto its neighbour, then the moved one swiped away
        View premiereVue = vignettes.findViewHolderForAdapterPosition(0).itemView;
        View secondeVue = vignettes.findViewHolderForAdapterPosition(1).itemView;
        // The finger starts at the first thumbnail's centre and moves right by dx. For 100 px
        // thumbnails at left 0 and 110, dx = 110 - 0 + 50 = 160, so the finger goes from 50 to
        // 210, the second thumbnail's right edge, far enough for the two to swap.
        glisser(vignettes, premiereVue, secondeVue.getLeft() - premiereVue.getLeft() + premiereVue.getWidth() / 2f, 0, true);
        assertEquals(seconde, cheminVignette(vignettes, 0));
        assertEquals(troisieme, cheminVignette(vignettes, 1));
        // Without a long press, a move across the list's whole width is a swipe. It removes the
        // item now at position 1, which holds the third photo after the swap.
        glisser(vignettes, vignettes.findViewHolderForAdapterPosition(1).itemView, vignettes.getWidth(), 0, false);
        // A swiped slot leaves the adapter entirely, while a delete from the preview only empties
        // the slot.
        assertEquals(1, vignettes.getAdapter().getItemCount());

        ShadowToast.reset();
        camera.findViewById(R.id.send_photo).performClick();
        // Toasts were reset just before the click, so a non-null toast here comes from the send.
        // Both that toast and the closing screen are awaited.
        Ecrans.attendre(() -> camera.isFinishing() && Ecrans.dernierToast() != null);
        assertEquals(camera.getString(R.string.photos_sending_text), Ecrans.dernierToast());
        // Once sent, the remaining photo's file is gone from the device.
        assertFalse(new File(seconde).exists());

        // back on the contract, the piece is waiting for validation
        revenir(contrat);
        // The row is looked up afresh at every check, because the list may put new row views in
        // place after the contract screen resumes.
        Ecrans.attendre(() -> ligne(contrat, "VUE ARRIÈRE") != null
                && texte(ligne(contrat, "VUE ARRIÈRE"), R.id.text_etat_photo).equals("En attente de validation"));
        // A piece awaiting validation can no longer be photographed, so its button is disabled.
        assertFalse(ligne(contrat, "VUE ARRIÈRE").findViewById(R.id.button_photo).isEnabled());
    }

    /** The path the thumbnail at this position opens in the preview. */
    private static String cheminVignette(RecyclerView vignettes, int position) {
        // Clicking a filled slot opens the preview with the photo's path; clicking an empty slot
        // starts nothing.
        vignettes.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call only
        // sees the intent from its own click.
        Intent apercu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return apercu == null ? "" : apercu.getStringExtra("picture_path");
    }

    /**
     * A finger on the view, moved by (dx, dy) then lifted; with a long press first for a drag. The
     * list is drawn at each frame, as the touch helper finishes its animations when drawn.
     */
    private static void glisser(RecyclerView liste, View vue, float dx, float dy, boolean appuiLong) {
        // getLeft and getTop are relative to the parent, so the gesture starts at the view's
        // centre in the list's own coordinates.
        float x = vue.getLeft() + vue.getWidth() / 2f;
        float y = vue.getTop() + vue.getHeight() / 2f;
        long debut = SystemClock.uptimeMillis();
        liste.dispatchTouchEvent(MotionEvent.obtain(debut, debut, MotionEvent.ACTION_DOWN, x, y, 0));
        if (appuiLong) {
            // Idling one second after the press lasts longer than the long-press timeout, which
            // starts a drag. A swipe skips this wait and starts moving at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The gesture moves in ten equal steps, drawing after each one; with dx = 160, step 5 puts
        // the finger 80 px from where it started.
        for (int i = 1; i <= 10; i++) {
            liste.dispatchTouchEvent(MotionEvent.obtain(debut, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            dessiner(liste);
        }
        liste.dispatchTouchEvent(MotionEvent.obtain(debut, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Forty 16 ms frames, 640 ms in all, let the item settle into place or slide out before
        // the adapter is checked.
        for (int i = 0; i < 40; i++) {
            dessiner(liste);
        }
    }

    /**
     * Advances the main looper by one 16 ms frame, then draws the view onto a throwaway bitmap of
     * its own size.
     */
    private static void dessiner(View vue) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // createBitmap throws when the width or height is zero, so the view must already be laid
        // out.
        vue.draw(new Canvas(Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The screen comes back to the front once the one it opened has closed. */
    private static void revenir(Activity activity) {
        // Replays pause, stop, restart, start and resume, the order the framework follows when a
        // covered activity comes back, so the screen's restart and resume code runs.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        dessiner();
    }

    /** Lets the next frames be drawn. */
    private static void dessiner() {
        // Gives the main looper 100 ms, enough for several frames of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown row of a document list whose label is this text. */
    private static View ligne(Activity activity, String libelle) {
        return ligne(activity.getWindow().getDecorView(), libelle);
    }

    private static View ligne(View v, String libelle) {
        // A hidden view is skipped together with all its descendants, so rows of a list that is
        // not on screen are never returned.
        if (!v.isShown()) {
            return null;
        }
        // A ListView's direct children are checked against the label and not searched any deeper.
        // If none matches, the search returns null for the whole list.
        if (v instanceof ListView) {
            ListView liste = (ListView) v;
            for (int i = 0; i < liste.getChildCount(); i++) {
                // texte gives "" for a row with no label view, so such a row never matches a
                // non-empty label.
                if (texte(liste.getChildAt(i), R.id.text_libelle_document).equals(libelle)) {
                    return liste.getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View trouvee = ligne(((ViewGroup) v).getChildAt(i), libelle);
                if (trouvee != null) {
                    return trouvee;
                }
            }
        }
        return null;
    }

    private static String texte(View ligne, int id) {
        TextView t = ligne.findViewById(id);
        // Returning "" instead of null lets callers call equals on the result directly.
        return t == null ? "" : t.getText().toString();
    }
}
