/*
 * Tests paying a contract's next cotisation from the contract screen through the payment WebView,
 * against the local BackendServer. The Navigateur shadow replaces WebView.loadUrl so that each
 * requested URL is really fetched and its HTML kept in page. payer waits for that HTML, picks the
 * link whose URL ends in r= followed by the code, and hands it to the WebViewClient as a tap
 * would; it then returns to the contract and reads the toast. seConnecter runs before each test
 * and leaves contract A-100001 open in contrat, which payer relies on.
 */
package fr.evbelix.assurone_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.Ecrans;
import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.utils.RealmDB;

/** Paying the next cotisation of a contract on the payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayboxActivityTest.Navigateur.class)
public class PayboxActivityTest {

    /** The WebView as a browser: it fetches each page it is asked to load. */
    @Implements(WebView.class)
    public static class Navigateur extends ShadowWebView {
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // super keeps Robolectric's own record of the load; the fetch then fills page, which
            // the test thread polls until it is non-null.
            super.loadUrl(url);
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // loadUrl cannot throw a checked exception, so a failed fetch is rethrown
                // unchecked and fails the test.
                throw new UncheckedIOException(e);
            }
        }
    }

    private Activity contrat;

    @Before
    public void seConnecter() {
        BackendServer.reset();
        RealmDB.clearRealm();
        contrat = Ecrans.seConnecter(new Intent().putExtra("targetPage", "ContratActivity").putExtra("numContrat", "A-100001"));
    }

    /** "payer", then the payment page's link with r=code; returns the message shown once back on the contract. */
    private String payer(String code) {
        contrat.findViewById(R.id.bt_cotisation).performClick();
        Activity paybox = Ecrans.suivant();
        WebView web = paybox.findViewById(R.id.webview_paybox);
        // Shadow.extract returns the Navigateur that @Config installed for this WebView, which
        // gives access to the fetched page.
        Navigateur navigateur = Shadow.extract(web);
        Ecrans.attendre(() -> navigateur.page != null);
        // For code "o" the pattern matches an href such as ...r=o, bounded by its quotes; group 1
        // is the URL without the quotes.
        Matcher lien = Pattern.compile("href=\"([^\"]*r=" + code + ")\"").matcher(navigateur.page);
        assertTrue(lien.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, lien.group(1));
        // Only once the payment screen is finishing does Ecrans.revenir bring the contract back,
        // and the latest toast then holds the outcome.
        Ecrans.attendre(paybox::isFinishing);
        Ecrans.revenir(contrat);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void payerLaCotisation() {
        assertEquals(View.VISIBLE, contrat.findViewById(R.id.bt_cotisation).getVisibility());
        assertEquals(contrat.getString(R.string.paybox_success), payer("o"));
        // After a success the pay button is hidden and the stored contract has no next cotisation
        // left.
        assertEquals(View.GONE, contrat.findViewById(R.id.bt_cotisation).getVisibility());
        assertNull(RealmDB.getContratDevisRealm("A-100001").getProchaineCotisation());
    }

    @Test
    public void paiementRefuseAnnuleOuEnErreur() {
        // Codes r, a and e give the refused, cancelled and error messages in turn, each on the
        // same open contract.
        assertEquals(contrat.getString(R.string.paybox_refused), payer("r"));
        assertEquals(contrat.getString(R.string.paybox_cancel), payer("a"));
        assertEquals(contrat.getString(R.string.paybox_error), payer("e"));
        // the contract read again from the server: the cotisation is still to pay
        Activity relu = Ecrans.demarrer(ContratActivity.getIntent(RuntimeEnvironment.getApplication(), "A-100001", true));
        TextView titre = relu.findViewById(R.id.toolbar_title);
        // Waits for the title to end with the contract number and for the button to exist, so the
        // check reads the reloaded screen.
        Ecrans.attendre(() -> titre.getText().toString().endsWith("A-100001") && relu.findViewById(R.id.bt_cotisation) != null);
        assertEquals(View.VISIBLE, relu.findViewById(R.id.bt_cotisation).getVisibility());
    }
}
