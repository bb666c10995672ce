/*
 * Walks quote subscriptions end to end under Robolectric against the local BackendServer. The path
 * runs from a quote's detail screen through the subscription steps, photos, payment split,
 * acceptances, payment page and signatures, to the contract that results. The subscription
 * activity is driven by an ActivityController kept in controleur, with the activity itself in sub,
 * so tests can pause, stop, restart or rebuild it the way leaving and coming back would; souscrire
 * must run first because it sets both. The other helpers act on sub and follow each action with
 * Ecrans.attendre. revenir, photographier, depuisGalerie and payer model another screen covering
 * the subscription and then closing.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.Galerie;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

/** Online subscription of a quote, step by step (jobs 34-42), from the quote's detail, logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscribeActivityTest {

    /**
     * Dates are compared in the form shown on screen, day/month/year.
     */
    private static final DateTimeFormatter JJ_MM_AAAA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private ActivityController<SubscribeActivity_> controleur;
    private SubscribeActivity_ sub;

    @Before
    public void preparer() throws Exception {
        BackendServer.reset();
        RealmDB.clearRealm();
        // A camera feature plus the camera permission let the photo steps reach the camera screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Galerie.uneImage is given scan.jpg before each test, for the gallery steps to pick.
        Galerie.uneImage("scan.jpg");
    }

    @Test
    public void devisAutoSouscritEtapeParEtapeJusquAuContrat() throws Exception {
        // A car quote: its six-step menu and the online-offer line must be on the landing screen.
        souscrire("DA-500001");
        assertTrue(Ecrans.textes(sub).containsAll(Arrays.asList(sub.getResources().getStringArray(R.array.menu_6step_subsc))));
        assertTrue(Ecrans.textes(sub).contains("* Un mois de cotisation offert pour une souscription en ligne."));
        clic(R.id.landing_button);
        saisir(R.id.text_immat_subsc, "AB-123-CD");
        clic(R.id.bt_validate_immat);
        // A valid registration moves on to the date step, whose validate button exists only once
        // the check has answered.
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_validate_date) != null);
        clic(R.id.bt_no_year);
        // the effective date is picked within the quote's bounds (today .. today+90)
        clic(R.id.text_date_effect);
        // The date field opens a DatePickerDialog, and the latest dialog is taken as that
        // calendar.
        DatePickerDialog calendrier = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate effet = LocalDate.now().plusDays(10);
        // The picker bounds are epoch milliseconds; dividing by 86,400,000 ms per day gives the
        // epoch day, so a bound of 86,400,000 is epoch day 1.
        assertEquals(LocalDate.now(), LocalDate.ofEpochDay(calendrier.getDatePicker().getMinDate() / 86_400_000L));
        assertEquals(LocalDate.now().plusDays(89), LocalDate.ofEpochDay(calendrier.getDatePicker().getMaxDate() / 86_400_000L));
        // DatePicker months start at zero, so a March effect date is passed as 2.
        calendrier.updateDate(effet.getYear(), effet.getMonthValue() - 1, effet.getDayOfMonth());
        calendrier.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> true);
        // Once confirmed, the chosen date shows in the field as dd/MM/yyyy.
        assertEquals(JJ_MM_AAAA.format(effet), texte(R.id.text_date_effect));
        clic(R.id.bt_validate_date);

        // leaving and coming back resumes after the saved step
        controleur.pause().stop().destroy();
        // The rebuilt activity reuses the old intent, as a return to the subscription would; sub
        // must be reassigned because the old instance was destroyed.
        controleur = Robolectric.buildActivity(SubscribeActivity_.class, controleur.getIntent()).setup();
        sub = controleur.get();
        Ecrans.attendre(() -> true);
        // After the rebuild the step menu is hidden and the recap of steps is shown, meaning the
        // saved progress was restored.
        assertFalse(sub.findViewById(R.id.menu_step_subsc).isShown());
        assertTrue(sub.findViewById(R.id.list_resume_step).isShown());
        clic(R.id.button_next_step);
        // lignes returns -1 until the list and its adapter exist, so this waits for exactly two
        // visible rows instead of failing on a missing view.
        Ecrans.attendre(() -> lignes(R.id.liste_photo_devis) == 2);
        assertEquals(sub.getString(R.string.car), texte(R.id.toolbar_title));
        // Each of the two vehicle photo rows goes through the camera screen in turn.
        for (int i = 0; i < 2; i++) {
            photographier(ligne(R.id.liste_photo_devis, i).findViewById(R.id.text_photo_devis));
        }
        // the quote's pieces are read again from the server when the step comes back
        Ecrans.attendre(() -> sub.getString(R.string.photo_sending).equals(
                ((TextView) ligne(R.id.liste_photo_devis, 1).findViewById(R.id.text_photo_devis)).getText().toString()));
        clic(R.id.bt_validate_vehicule);
        clic(R.id.button_next_step);
        Ecrans.attendre(() -> lignes(R.id.liste_photo_devis) == 2);
        assertEquals(sub.getString(R.string.docs), texte(R.id.toolbar_title));
        photographier(ligne(R.id.liste_photo_devis, 0).findViewById(R.id.text_photo_devis));
        depuisGalerie(ligne(R.id.liste_photo_devis, 1).findViewById(R.id.gallery_doc_devis));
        // The validate button's text turning to next means both documents, one photographed and
        // one taken from the gallery, were accepted.
        Ecrans.attendre(() -> texte(R.id.bt_validate_vehicule).equals(sub.getString(R.string.next)));
        clic(R.id.bt_validate_vehicule);

        clic(R.id.button_next_step);
        Ecrans.attendre(() -> lignes(R.id.listview_fractionnement) == 2);
        // Row 1 of the payment split is the annual one, and its text begins with its amount.
        assertTrue(((TextView) ligne(R.id.listview_fractionnement, 1).findViewById(R.id.text_item_fractio)).getText().toString().startsWith("Annuel 540,00"));
        ListView fractionnements = sub.findViewById(R.id.listview_fractionnement);
        // performItemClick takes the row view, its position and its id; 1 is used for both.
        fractionnements.performItemClick(ligne(R.id.listview_fractionnement, 1), 1, 1);
        // Choosing the annual split reveals the card option, which is then picked and shown as the
        // payment mode.
        Ecrans.attendre(() -> sub.findViewById(R.id.text_item_fractio_cb) != null);
        clic(R.id.text_item_fractio_cb);
        assertEquals(sub.getString(R.string.cb), texte(R.id.mode_paiement_subcr));
        envoyer();

        clic(R.id.button_next_step);
        Ecrans.attendre(() -> sub.findViewById(R.id.btPay) != null);
        // Opening the summary detail exposes the subscriber, cover, payment mode and effect date
        // chosen earlier.
        clic(R.id.item_detail_synthese);
        assertTrue(Ecrans.textes(sub).containsAll(List.of("Jean Dupont", "Tiers étendu", "cb", JJ_MM_AAAA.format(effet))));
        clic(R.id.cond_generales);
        // The general conditions open in a PDF viewer activity through a file URI, and that file
        // must not be empty.
        Ecrans.attendre(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pspdfkit.ui.PdfActivity", pdf.getComponent().getClassName());
        assertTrue(new File(pdf.getData().getPath()).length() > 0);
        payer();

        clic(R.id.button_next_step);
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_sign_contrat) != null);
        // With card payment no direct-debit mandate is offered, so only the contract is signed.
        assertFalse(sub.findViewById(R.id.open_sepa).isShown());
        signer(R.id.bt_sign_contrat);
        Activity contrat = ouvrirLeContrat();
        assertTrue(Ecrans.textes(contrat).contains("AB-123-CD"));
    }

    @Test
    public void devisMrhAvecLoiConsoEtPrelevementSurUnCompteConnu() throws Exception {
        // A home quote has a four-step menu and no registration step.
        souscrire("DH-500002");
        assertTrue(Ecrans.textes(sub).containsAll(Arrays.asList(sub.getResources().getStringArray(R.array.menu_4step_mrh_subsc))));
        clic(R.id.landing_button);
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_validate_date) != null);
        clic(R.id.bt_yes_year);
        clic(R.id.bt_yes_loi_conso);
        clic(R.id.bt_validate_date);
        // The confirmation message must quote an effect date 33 days from today.
        String effet = JJ_MM_AAAA.format(LocalDate.now().plusDays(33));
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirmation).getMessage().toString().contains(effet));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_validate_form_conso) != null);
        saisir(R.id.assureur_subsc, "Mutuelle Exemple");
        saisir(R.id.num_contrat_subsc, "HAB-778899");
        saisir(R.id.num_street_subsc, "12");
        saisir(R.id.street_subsc, "rue des Lilas");
        saisir(R.id.cp_subsc, "69003");
        saisir(R.id.loc_subsc, "Lyon");
        clic(R.id.bt_validate_form_conso);

        // an MRH quote goes on to its cotisation, not to vehicle documents
        clic(R.id.button_next_step);
        Ecrans.attendre(() -> lignes(R.id.listview_fractionnement) == 2);
        ListView fractionnements = sub.findViewById(R.id.listview_fractionnement);
        // Row 0, the monthly split, goes straight to direct debit and lists the single known
        // account.
        fractionnements.performItemClick(ligne(R.id.listview_fractionnement, 0), 0, 0);
        // "Mensuel" is paid by direct debit only: the client's accounts are listed at once
        Ecrans.attendre(() -> sub.findViewById(R.id.listview_rib) != null && lignes(R.id.listview_rib) == 1);
        ligne(R.id.listview_rib, 0).findViewById(R.id.text_item_rib).performClick();
        // The validate button is looked up inside rib_frame, where the account list sits.
        sub.findViewById(R.id.rib_frame).findViewById(R.id.bt_rib_validate).performClick();
        Ecrans.attendre(() -> true);
        assertEquals("FR76 **** **** **** **** **** 189", texte(R.id.iban_subcr));
        envoyer();

        clic(R.id.button_next_step);
        Ecrans.attendre(() -> sub.findViewById(R.id.btPay) != null);
        clic(R.id.item_detail_synthese);
        assertTrue(Ecrans.textes(sub).containsAll(List.of("Propriétaire", "74400 Chamonix", "prelevement", effet)));
        payer();

        clic(R.id.button_next_step);
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_sign_contrat) != null);
        signer(R.id.bt_sign_contrat);
        // With a direct debit, the contract cannot be opened until the mandate is signed as well.
        assertFalse(sub.findViewById(R.id.bt_open_contrat).isShown());
        signer(R.id.bt_sign_sepa);
        Activity contrat = ouvrirLeContrat();
        assertTrue(Ecrans.textes(contrat).contains("MAISON 74400 CHAMONIX"));
    }

    @Test
    public void prelevementSurUnNouveauCompteDepuisLaPhotoDuRib() throws Exception {
        // The same home quote, but with a yearly split by direct debit onto an account created
        // from a photo of the bank details.
        souscrire("DH-500002");
        clic(R.id.landing_button);
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_validate_date) != null);
        clic(R.id.bt_no_year);
        clic(R.id.bt_validate_date);
        clic(R.id.button_next_step);
        Ecrans.attendre(() -> lignes(R.id.listview_fractionnement) == 2);
        ListView fractionnements = sub.findViewById(R.id.listview_fractionnement);
        fractionnements.performItemClick(ligne(R.id.listview_fractionnement, 1), 1, 1);
        Ecrans.attendre(() -> sub.findViewById(R.id.text_item_fractio_prelev) != null);
        clic(R.id.text_item_fractio_prelev);
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_add_rib) != null);
        clic(R.id.bt_add_rib);
        Ecrans.attendre(() -> sub.findViewById(R.id.btn_photo_gallery) != null);
        // The gallery image chosen leads to the bank details screen, taken next once its start has
        // been recorded.
        depuisGalerie(sub.findViewById(R.id.btn_photo_gallery));

        Ecrans.attendre(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity rib = Ecrans.suivant();
        // The subscription is paused and stopped while the bank details screen is in front, and
        // restarted once that screen finishes.
        controleur.pause().stop();
        ((TextView) rib.findViewById(R.id.rib_bank_account_name)).setText("Jean Dupont");
        ((TextView) rib.findViewById(R.id.rib_bank_name)).setText("Banque Exemple");
        ((TextView) rib.findViewById(R.id.rib_write_iban)).setText("FR1420041010050500013M02606");
        ((TextView) rib.findViewById(R.id.rib_write_bic)).setText("PSSTFRPPLIL");
        // Submitting the filled form creates the account and closes the screen.
        rib.findViewById(R.id.bt_create_rib_validate).performClick();
        Ecrans.attendre(rib::isFinishing);
        controleur.restart().start().resume();
        Ecrans.attendre(() -> true);
        // Back on the subscription, the new account is shown masked and its photo is attached.
        assertEquals("FR14 **** **** **** **** **** 606", texte(R.id.iban_subcr));
        assertTrue(sub.findViewById(R.id.photo_rib).isShown());
        envoyer();
        // the contract made from the quote is paid from the new account
        String contrat = Utils.getInstance(sub).getListSouscriptions().get("DH-500002").getNouveauRefContrat();
        // The contract reference comes from the subscriptions Utils keeps by quote number; that
        // contract's stored bank details must hold the new IBAN.
        assertEquals("FR1420041010050500013M02606", RealmDB.getContratDevisRealm(contrat).getCoordonneesBancaires().getIban());
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-xhdpi")
    public void immatriculationRefuseeProposeLeRappelPuisRecapitulatifFidele() throws Exception {
        // Runs in landscape on a small screen, so the recap list at the end does not fit and has
        // to scroll.
        souscrire("DA-500001");
        clic(R.id.landing_button);
        // A registration this short is refused and leads to a call-back offer.
        saisir(R.id.text_immat_subsc, "AB-12");
        // The latest dialog is noted before validating so that the wait can tell when a different
        // one appears.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        clic(R.id.bt_validate_immat);
        Ecrans.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmation);
        AlertDialog rappel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sub.getString(R.string.notif_immat), shadowOf(rappel).getMessage().toString());
        // Accepting the offer starts a dial intent to the contact number, and the registration
        // field stays for another try.
        rappel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> true);
        Intent appel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:" + sub.getString(R.string.num_contacter_contrat), appel.getDataString());
        assertTrue(sub.findViewById(R.id.text_immat_subsc).isShown());

        saisir(R.id.text_immat_subsc, "AB-123-CD");
        // the user leaves the app while the registration is checked: the next step is there on return
        controleur.pause().stop();
        // The click lands while the activity is stopped, and the date step must already exist
        // before the restart.
        sub.findViewById(R.id.bt_validate_immat).performClick();
        Ecrans.attendre(() -> sub.findViewById(R.id.bt_validate_date) != null);
        controleur.restart().start().resume();
        clic(R.id.bt_no_year);
        clic(R.id.bt_validate_date);
        // on a small screen the recap scrolls: each row still shows its own step, done or not
        String[] etapes = sub.getResources().getStringArray(R.array.name_6step_subsc);
        ListView recap = sub.findViewById(R.id.list_resume_step);
        // Scrolling far down and back makes the list reuse row views, so the loop checks that each
        // row was rebound to its own step.
        recap.scrollListBy(1000);
        recap.scrollListBy(-1000);
        Ecrans.attendre(() -> true);
        for (int i = 0; i < recap.getChildCount(); i++) {
            // Child i sits at the first visible position plus i; only position 0, the finished
            // step, shows its logo.
            int position = recap.getFirstVisiblePosition() + i;
            assertEquals(etapes[position], ((TextView) recap.getChildAt(i).findViewById(R.id.label)).getText());
            assertEquals(position == 0, recap.getChildAt(i).findViewById(R.id.logo).isShown());
        }
    }

    private void souscrire(String devis) {
        Activity detail = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", devis));
        // On a quote, the detail's bt_incoherence button reads as subscribe, and its confirmation
        // dialog is accepted next.
        assertEquals(detail.getString(R.string.subscribe), ((TextView) detail.findViewById(R.id.bt_incoherence)).getText());
        detail.findViewById(R.id.bt_incoherence).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecrans.attendre(() -> true);
        // The intent the detail started is used to build the subscription under a controller
        // instead of letting it launch on its own.
        controleur = Robolectric.buildActivity(SubscribeActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        sub = controleur.get();
        Ecrans.attendre(() -> sub.findViewById(R.id.landing_button).isShown());
    }

    private void clic(int id) {
        sub.findViewById(id).performClick();
        Ecrans.attendre(() -> true);
    }

    private void saisir(int id, String texte) {
        ((TextView) sub.findViewById(id)).setText(texte);
    }

    private String texte(int id) {
        return ((TextView) sub.findViewById(id)).getText().toString();
    }

    private int lignes(int liste) {
        ListView l = sub.findViewById(liste);
        // Counts visible child views, not adapter items; -1 stands for a list or adapter that is
        // not there yet.
        return l == null || l.getAdapter() == null ? -1 : l.getChildCount();
    }

    private View ligne(int liste, int position) {
        // Returns the child view at that index, which holds only while the row is on screen.
        return ((ListView) sub.findViewById(liste)).getChildAt(position);
    }

    /** The step sends its data, the server answers, the step closes onto the recap. */
    private void envoyer() {
        // Each step's form is sent through the same bt_rib_validate id, and the step is over once
        // subscribe_frame has no child left.
        clic(R.id.bt_rib_validate);
        Ecrans.attendre(() -> ((ViewGroup) sub.findViewById(R.id.subscribe_frame)).getChildCount() == 0);
    }

    /** The subscription screen goes behind another one and comes back when that one closes. */
    private void revenir(Activity autre) {
        // Pause and stop match the subscription being covered; it resumes only after the other
        // screen is finishing.
        controleur.pause().stop();
        Ecrans.attendre(autre::isFinishing);
        controleur.restart().start().resume();
        Ecrans.attendre(() -> true);
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 16 by 16 bitmap compressed at quality 80 gives a small valid JPEG.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** The camera screen: the device's camera hands over a JPEG, the user sends it. */
    private void photographier(View bouton) {
        bouton.performClick();
        // The camera screen implements Camera.PictureCallback, so the JPEG is fed to it directly
        // as a captured picture before it is sent.
        Activity camera = Ecrans.suivant();
        ((Camera.PictureCallback) camera).onPictureTaken(jpeg(), null);
        camera.findViewById(R.id.send_photo).performClick();
        revenir(camera);
    }

    /** The gallery: the user ticks the image and confirms; the result goes back to the fragment. */
    private void depuisGalerie(View bouton) {
        bouton.performClick();
        // The started intent is peeked rather than consumed and kept for receiveResult, which
        // matches the result against that request.
        Intent versAlbum = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity album = Ecrans.suivant();
        ViewGroup racine = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        // In the album's layout the second child is the image list and the first is the confirm
        // control, clicked after row 0 is ticked.
        ListView images = (ListView) racine.getChildAt(1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        racine.getChildAt(0).performClick();
        // The subscription goes through stop and restart, then gets the album's result code and
        // intent before resume, the order in which Android delivers an activity result.
        controleur.pause().stop();
        controleur.restart().start();
        shadowOf(sub).receiveResult(versAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        controleur.resume();
        Ecrans.attendre(() -> true);
    }

    /** The three acceptances, then the down-payment on the payment page, followed as its "Payer" link. */
    private void payer() throws Exception {
        // The pay button stays disabled until all three acceptance toggles are on.
        assertFalse(sub.findViewById(R.id.btPay).isEnabled());
        clic(R.id.layout_read_conditions_toggle);
        clic(R.id.layout_give_info_toggle);
        clic(R.id.layout_legal_notice_toggle);
        assertTrue(sub.findViewById(R.id.btPay).isEnabled());
        clic(R.id.btPay);
        Activity paybox = Ecrans.suivant();
        WebView web = paybox.findViewById(R.id.webview_paybox);
        Ecrans.attendre(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page;
        // The payment page is fetched directly from the URL the WebView last loaded, to find its
        // link.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The link is the anchor whose text is Payer, and group 1 is its href.
        Matcher lien = Pattern.compile("href=\"([^\"]*)\">Payer<").matcher(page);
        assertTrue(lien.find());
        // Handing the href to the WebViewClient plays a tap on the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, lien.group(1));
        // Opening and closing a connection to the newly loaded URL sends that request to the
        // server.
        new URL(shadowOf(web).getLastLoadedUrl()).openStream().close();
        Ecrans.attendre(() -> true);
        // The toast must report success before the payment screen is left.
        assertEquals(sub.getString(R.string.paybox_success), ((TextView) ShadowToast.getLatestToast().getView()).getText());
        revenir(paybox);
        // Back on the subscription, the payment step has left nothing in subscribe_frame.
        assertEquals(0, ((ViewGroup) sub.findViewById(R.id.subscribe_frame)).getChildCount());
    }

    private void signer(int bouton) {
        clic(bouton);
        Ecrans.attendre(() -> {
            // Each poll advances the main looper by 100 ms so posted delayed work runs; the
            // signature counts as done once its button is hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !sub.findViewById(bouton).isShown();
        });
    }

    private Activity ouvrirLeContrat() {
        Ecrans.attendre(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Polls the same way, advancing the looper 100 ms per check, until the open-contract
            // button is shown.
            return sub.findViewById(R.id.bt_open_contrat).isShown();
        });
        clic(R.id.bt_open_contrat);
        Activity contrat = Ecrans.suivant();
        String ref = ((TextView) contrat.findViewById(R.id.toolbar_title)).getText().toString();
        // The reference is the failure message; the title must start with the contract-number
        // label.
        assertTrue(ref, ref.startsWith(contrat.getString(R.string.numero_contrat)));
        // A contract, unlike a quote, shows no subscribe button.
        assertFalse(contrat.findViewById(R.id.bt_incoherence).isShown());
        return contrat;
    }
}
