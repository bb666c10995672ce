/*
 * Declares, lists and follows claims through the real screens against the test back end. It covers
 * AUTO, MOTO and home (MRH) declarations with their checks, the list with pull-to-refresh, a claim
 * opened from a notification, one contract's claims, and a timeline scrolled on a short screen.
 * Each test starts from a reset back end and an empty Realm. The default time zone is saved when
 * each test instance is built and put back after it, since one test moves it to Europe/Paris. The
 * helpers wait for spinners, labels and list rows to be filled, simulate a date pick and a pull
 * gesture, and return the file handed to the PDF viewer.
 */
package fr.evbelix.assurone_android.activity.sinistre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pspdfkit.ui.PdfActivity;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.model.EtapeSinistre;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.utils.RealmDB;

/** Claims: declare (AUTO, MOTO, MRH), list, follow, through the real screens and the back end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SinistreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taken when JUnit builds the instance, before the test body can change it; remettreLeFuseau
     * puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        BackendServer.reset();
        RealmDB.clearRealm();
    }

    @After
    public void remettreLeFuseau() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void declarerUnSinistreAutoQuiParaitDansLaListe() throws Exception {
        // Logging in with this target opens the declaration form on the first contract, the
        // Peugeot.
        Activity ecran = Ecrans.seConnecter(new Intent().putExtra("targetPage", "DeclarationSinistreActivity"));
        // Collision as the first nature shows that the first contract's natures have loaded.
        Spinner natures = natures(ecran, "Collision");
        assertEquals("PEUGEOT AB-123-CD", ((Spinner) ecran.findViewById(R.id.spinner_model)).getSelectedItem());
        // Waiting for this label shows that the AUTO zones form has been filled.
        zone(ecran, R.id.sinistre_auto_layout, R.id.txt_tous, "Tout le véhicule");

        choisirDate(ecran, 2025, Calendar.JUNE, 10);
        // The picked day is displayed as dd/MM/yyyy.
        assertEquals("10/06/2025", texte(ecran, R.id.text_date_damage));
        // Position 1 is the nature that appears in the receipt as "Bris de glace".
        natures.setSelection(1);
        ecran.findViewById(R.id.option_title).performClick();
        // The "avant" and "pb" zones clicked here appear in the receipt as "Dommages : avant, pb".
        ecran.findViewById(R.id.bt_avant).performClick();
        ecran.findViewById(R.id.bt_pb).performClick();
        envoyer(ecran);
        assertTrue(ecran.isFinishing());
        assertEquals(ecran.getString(R.string.damage_send_form), dernierToast());

        // Empty ref_contrat and ref_sinistre_notification extras list every claim and open none of
        // them.
        Activity liste = Ecrans.demarrer(new Intent(app, SinistreActivity_.class)
                .putExtra("ref_contrat", "").putExtra("ref_sinistre_notification", ""));
        // The client's two claims plus the new one make three, and the new one is at position 0.
        ListView lignes = lignes(liste, 3);
        String ref = ((Sinistre) lignes.getAdapter().getItem(0)).getRefSinistre();
        assertTrue(Ecrans.textes(liste).contains("Sinistre n° " + ref));
        // its timeline: one step, incomplete, whose receipt holds what was sent
        lignes.performItemClick(lignes.getChildAt(0), 0, 0);
        Ecrans.attendre(() -> liste.findViewById(R.id.list_timeline) != null
                && ((ListView) liste.findViewById(R.id.list_timeline)).getChildCount() == 1);
        assertTrue(liste.findViewById(R.id.problem_timeline).isShown());
        liste.findViewById(R.id.bt_url_doc).performClick();
        // The receipt is read as ISO-8859-1 text. Each expected line is searched between
        // parentheses, the way a PDF writes a literal string.
        String recu = new String(Files.readAllBytes(document().toPath()), StandardCharsets.ISO_8859_1);
        for (String ligne : new String[] {"Contrat n° A-100001", "Date du sinistre : 10/06/2025", "Nature : Bris de glace", "Dommages : avant, pb"}) {
            assertTrue(ligne, recu.contains("(" + ligne + ")"));
        }
    }

    @Test
    public void listerSesSinistresPuisTirerPourRafraichir() {
        Activity liste = Ecrans.seConnecter(new Intent().putExtra("targetPage", "SinistreActivity")
                .putExtra("ref_sinistre_notification", ""));
        // There are two claims before the new declaration, and SIN-700001 is shown as closed.
        lignes(liste, 2);
        assertTrue(Ecrans.textes(liste).contains("Sinistre n° SIN-700001"));
        assertTrue(Ecrans.textes(liste).contains("Statut : Clos"));

        // meanwhile a MOTO claim, its zones (optional) left empty
        Activity ecran = Ecrans.demarrer(new Intent(app, DeclarationSinistreActivity_.class));
        // the first contract's natures arrive before the switch, not after it
        natures(ecran, "Collision");
        ((Spinner) ecran.findViewById(R.id.spinner_model)).setSelection(1);
        // After the switch to the second contract, the natures list starts with Chute.
        natures(ecran, "Chute");
        assertEquals("YAMAHA EF-456-GH", ((Spinner) ecran.findViewById(R.id.spinner_model)).getSelectedItem());
        // The MOTO zone labels are only awaited; no zone is clicked before sending, and the form
        // is still accepted.
        zone(ecran, R.id.sinistre_moto_layout, R.id.txt_tous, "Toute la moto");
        zone(ecran, R.id.sinistre_moto_layout, R.id.txt_clav, "Clignotants avant");
        envoyer(ecran);
        assertTrue(ecran.isFinishing());

        SwipeRefreshLayout tirette = liste.findViewById(R.id.swipeRefreshViewSinistres);
        tirer(tirette);
        // The new claim comes first after the refresh, with its reference, nature and state as
        // returned by the back end.
        Sinistre declare = (Sinistre) lignes(liste, 3).getAdapter().getItem(0);
        assertEquals("M-200001 Chute Déclaré", declare.getRefContrat() + " " + declare.getNature() + " " + declare.getEtat());
        // The spinner has stopped, so the refresh counts as finished.
        assertFalse(tirette.isRefreshing());
    }

    @Test
    public void declarerUnSinistreHabitationAvecSesRegles() throws Exception {
        // With Paris time the local clock differs from UTC, so a wrong conversion of the date
        // shows up; the @After method restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        Activity ecran = Ecrans.seConnecter(new Intent().putExtra("targetPage", "DeclarationSinistreActivity"));
        natures(ecran, "Collision");
        ((Spinner) ecran.findViewById(R.id.spinner_model)).setSelection(2);
        // The third contract is a home contract, whose natures start with Dégât des eaux.
        natures(ecran, "Dégât des eaux");
        ecran.findViewById(R.id.option_title).performClick();
        // For a home claim, a free-text description replaces the vehicle zones.
        assertTrue(ecran.findViewById(R.id.sinistre_mrh_text).isShown());
        assertFalse(ecran.findViewById(R.id.sinistre_auto_layout).isShown());

        envoyer(ecran);
        // Without a description the form refuses to send and stays open.
        assertEquals("Décrivez les dommages.", dernierToast());
        assertFalse(ecran.isFinishing());

        ((TextView) ecran.findViewById(R.id.sinistre_mrh_text)).setText("Fenêtre du salon brisée");
        // Tomorrow is computed in the Paris zone set above.
        Calendar demain = Calendar.getInstance();
        demain.add(Calendar.DAY_OF_MONTH, 1);
        choisirDate(ecran, demain.get(Calendar.YEAR), demain.get(Calendar.MONTH), demain.get(Calendar.DAY_OF_MONTH));
        envoyer(ecran);
        // A date after today is refused when sending, with the range message.
        assertEquals("La date du sinistre doit être comprise entre la date d'effet du contrat et aujourd'hui.", dernierToast());
        assertFalse(ecran.isFinishing());

        Calendar aujourdhui = Calendar.getInstance();
        choisirDate(ecran, aujourdhui.get(Calendar.YEAR), aujourdhui.get(Calendar.MONTH), aujourdhui.get(Calendar.DAY_OF_MONTH));
        // in a French time zone, the moment sent is the real one, in UTC as its Z says
        Field envoyee = DeclarationSinistreActivity.class.getDeclaredField("dateSinistre");
        envoyee.setAccessible(true);
        Instant moment = Instant.parse((String) envoyee.get(ecran));
        // Instant.parse accepts only a UTC text such as 2025-06-10T08:30:00Z. Paris local time
        // labelled Z would be one or two hours off and fail the ten-minute margin.
        assertTrue(moment.toString(), Math.abs(Duration.between(moment, Instant.now()).toMinutes()) < 10);
        envoyer(ecran);
        assertEquals(ecran.getString(R.string.damage_send_form), dernierToast());
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void leSinistreNommeParUneNotificationSOuvreSeul() {
        Activity liste = Ecrans.seConnecter(new Intent().putExtra("targetPage", "SinistreActivity")
                .putExtra("ref_sinistre_notification", "SIN-700001"));
        // The reference passed in the extra opens that claim's timeline straight away, titled with
        // the reference.
        Ecrans.attendre(() -> "Suivi du sinistre SIN-700001".equals(texte(liste, R.id.title_number_sinistre)));
        ListView etapes = liste.findViewById(R.id.list_timeline);
        Ecrans.attendre(() -> etapes.getAdapter() != null);
        // For this claim the complete marker is shown and the closed one is hidden.
        assertTrue(liste.findViewById(R.id.complete_timeline).isShown());
        assertFalse(liste.findViewById(R.id.closed_timeline).isShown());

        // back on the list, a reload leaves it there
        liste.onBackPressed();
        ListView lignes = liste.findViewById(R.id.sinistresListView);
        // The current adapter is kept so the reload can be detected when a new adapter takes its
        // place.
        Object avant = lignes.getAdapter();
        tirer(liste.findViewById(R.id.swipeRefreshViewSinistres));
        Ecrans.attendre(() -> lignes.getAdapter() != avant);
        // After the reload the timeline stays hidden, so the notification's claim is not opened
        // again.
        assertFalse(liste.findViewById(R.id.timeline_frame).isShown());
        assertTrue(lignes.isShown());
    }

    @Test
    public void lesSinistresDUnContratDepuisSonMenuContextuel() {
        Activity contrat = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity")
                .putExtra("numContrat", "H-300001"));
        contrat.findViewById(R.id.bt_follow_sinistre).performClick();
        Activity liste = Ecrans.suivant();
        // Contract H-300001 has a single claim, SIN-700002.
        ListView lignes = lignes(liste, 1);
        assertEquals("SIN-700002", ((Sinistre) lignes.getAdapter().getItem(0)).getRefSinistre());
    }

    /** A short screen, so that the timeline's rows are recycled as it scrolls. */
    @Test
    @Config(qualifiers = "w360dp-h320dp-xhdpi")
    public void suivreUnSinistre() {
        Activity liste = Ecrans.seConnecter(new Intent().putExtra("targetPage", "SinistreActivity")
                .putExtra("ref_sinistre_notification", ""));
        ListView lignes = lignes(liste, 2);
        // Row 1 is SIN-700002, whose timeline has three steps.
        lignes.performItemClick(lignes.getChildAt(1), 1, 1);
        Ecrans.attendre(() -> liste.findViewById(R.id.list_timeline) != null);
        ListView etapes = liste.findViewById(R.id.list_timeline);
        Ecrans.attendre(() -> etapes.getAdapter() != null && etapes.getAdapter().getCount() == 3);
        assertEquals("Suivi du sinistre SIN-700002", texte(liste, R.id.title_number_sinistre));
        assertTrue(liste.findViewById(R.id.closed_timeline).isShown());

        // Step dates come as dd/MM/yyyy and are compared in the rows' day-and-month form, in the
        // default locale.
        SimpleDateFormat jourMois = new SimpleDateFormat("dd MMM");
        // scrolled a row at a time, the row leaving at the top is reused for the one coming in
        for (int pas = 0; pas < 3; pas++) {
            // Each visible row is checked against the adapter item at its position, which catches
            // a recycled row that kept its previous step's text or date.
            for (int i = 0; i < etapes.getChildCount(); i++) {
                EtapeSinistre etape = (EtapeSinistre) etapes.getAdapter().getItem(etapes.getFirstVisiblePosition() + i);
                View ligne = etapes.getChildAt(i);
                assertEquals(etape.getLibelle(), ((TextView) ligne.findViewById(R.id.text_timeline)).getText().toString());
                assertEquals(jourMois.format(date(etape.getDate())), ((TextView) ligne.findViewById(R.id.date_timeline)).getText().toString());
            }
            // Scrolling by the first row's bottom plus one pixel pushes that row fully off the
            // top, so it is recycled at each step.
            etapes.scrollListBy(etapes.getChildAt(0).getBottom() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After three steps the third and last step is visible at the bottom.
        assertEquals(2, etapes.getLastVisiblePosition());
        View derniere = etapes.getChildAt(etapes.getChildCount() - 1);
        assertEquals("Indemnisation versée", ((TextView) derniere.findViewById(R.id.text_timeline)).getText().toString());
        derniere.findViewById(R.id.bt_url_doc).performClick();
        File pdf = document();
        // The downloaded file's name joins the claim reference and the document type.
        assertEquals("sinistre_SIN-700002_INDEMNISATION.pdf", pdf.getName());
        assertTrue(pdf.length() > 0);

        liste.findViewById(R.id.details_sinistre_button).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ContratActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals("H-300001", details.getStringExtra("num_contrat"));
        assertTrue(details.getBooleanExtra("reload_by_ws", false));
    }

    private static Spinner natures(Activity ecran, String premiere) {
        Spinner natures = ecran.findViewById(R.id.spinner_nature);
        // Natures arrive asynchronously for each contract. The expected first label shows which
        // contract's list is in the spinner.
        Ecrans.attendre(() -> natures.getAdapter() != null && natures.getAdapter().getItem(0).equals(premiere));
        return natures;
    }

    private static void zone(Activity ecran, int formulaire, int id, String libelle) {
        TextView zone = ecran.findViewById(formulaire).findViewById(id);
        // The wait ends when the zone's label has been filled with the expected text.
        Ecrans.attendre(() -> zone.getText().toString().equals(libelle));
    }

    /** Picks a day in the form's calendar, which offers none after today. */
    private static void choisirDate(Activity ecran, int annee, int mois, int jour) {
        ecran.findViewById(R.id.text_date_damage).performClick();
        DatePickerDialog calendrier = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The calendar's maximum date is never later than now, so no future day can be picked in
        // it.
        assertTrue(calendrier.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        calendrier.updateDate(annee, mois, jour);
        calendrier.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work that follows the date choice has run before the caller
        // checks the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void envoyer(Activity ecran) {
        // The count is taken before the click, so the wait ends on the toast this send produces.
        int toasts = ShadowToast.shownToastCount();
        ecran.findViewById(R.id.bt_validate_sinistre).performClick();
        Ecrans.attendre(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static ListView lignes(Activity liste, int nombre) {
        ListView lignes = liste.findViewById(R.id.sinistresListView);
        // Both the adapter count and the child count must match, so the rows are laid out and not
        // just present in the data.
        Ecrans.attendre(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == nombre && lignes.getChildCount() == nombre);
        return lignes;
    }

    /** Pulls the list down as a finger would. */
    private static void tirer(SwipeRefreshLayout tirette) {
        long t = SystemClock.uptimeMillis();
        float x = tirette.getWidth() / 2f;
        // The finger touches 10 px from the top, moves down in 60 px steps to 1200 and lifts
        // there. Each event's time is offset by its y value in milliseconds.
        tirette.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            tirette.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        tirette.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(tirette.isRefreshing());
        // Robolectric draws no frame: end the spinner's animation as the framework would
        try {
            // onAnimationEnd is a protected View method, hence setAccessible. Only children with
            // an animation set are ended.
            Method fin = View.class.getDeclaredMethod("onAnimationEnd");
            fin.setAccessible(true);
            for (int i = 0; i < tirette.getChildCount(); i++) {
                if (tirette.getChildAt(i).getAnimation() != null) {
                    fin.invoke(tirette.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file the PDF viewer was opened on. */
    private File document() {
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // removes it from the queue.
        Ecrans.attendre(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent visionneuse = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), visionneuse.getComponent().getClassName());
        // The file is the path of the intent's data Uri.
        return new File(visionneuse.getData().getPath());
    }

    /** The view's text, or null while the view is not there yet. */
    private static String texte(Activity ecran, int id) {
        TextView vue = ecran.findViewById(id);
        return vue == null ? null : vue.getText().toString();
    }

    private static String dernierToast() {
        // The latest toast's view is cast to a TextView to read its text.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static Date date(String jjMmAaaa) {
        try {
            // Parses dd/MM/yyyy in the default time zone and locale.
            return new SimpleDateFormat("dd/MM/yyyy").parse(jjMmAaaa);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
