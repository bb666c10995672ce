/*
 * Checks claim declaration, quote subscription and IBAN/BIC checking against the local back-end.
 * setUp logs in as one fixture client through BackendCompteTest.connect, so both REST clients
 * carry its token. Each test posts or queries, takes the reference or verdict from the reply, then
 * reads back through GET calls. It checks the claim in the contract's list and its follow-up with
 * a PDF link, the quote turned into a contract and no longer found as a quote, and a false verdict
 * with an error message for a bad IBAN.
 */
package fr.evbelix.assurone_android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.EtapeSinistre;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Sinistre;

/** The back-end replacement through the app's clients: claims, subscription, IBAN check. */
@RunWith(RobolectricTestRunner.class)
public class BackendSinistreSouscriptionTest {

    private AssurOneRestUtil rest;
    private Authentification martin;

    @Before
    public void setUp() {
        BackendServer.start();
        rest = AssurOneRestUtil_.getInstance_(RuntimeEnvironment.getApplication());
        martin = BackendCompteTest.connect(rest, "lucie.martin@example.fr", "Tilleul2024");
    }

    @Test
    public void declaredClaimIsListedAndFollowed() throws Exception {
        // The nature must be one the server offers for this contract, so the first listed label is
        // taken rather than a fixed value.
        String nature = rest.getRestService().getNaturesSinistres("A-110001").getResultat().get(0).getLibelle();
        ObjectNode body = new ObjectMapper().createObjectNode();
        body.put("Id_client", martin.getIdClient());
        body.put("RefContrat", "A-110001");
        // The claim is dated now; Locale.US keeps the digits ASCII whatever the default locale.
        body.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(new Date()));
        body.put("Nature", nature);
        body.putArray("Dommages").add("avant").add("pb");

        ResultatWS declared = rest.getRestServicePost().declarerSinistre(body);
        assertNull(declared.getErreur().getMsg());
        // Resultat is untyped, so the new claim's reference is read through toString.
        String ref = declared.getResultat().toString();

        Sinistre listed = null;
        for (Sinistre s : rest.getRestService().getSinistresListByContrat(martin.getIdClient(), "A-110001").getResultat()) {
            // Keeps the last claim whose reference matches; if none matches, listed stays null and
            // the next line throws NullPointerException.
            listed = ref.equals(s.getRefSinistre()) ? s : listed;
        }
        assertEquals(nature, listed.getNature());
        assertFalse(listed.isClos());
        List<EtapeSinistre> steps = rest.getRestService().getSuivreSinistre(ref, martin.getIdClient()).getResultat();
        // The first follow-up step must carry today's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date()), steps.get(0).getDate());
        // The step's URL is fetched directly; a PDF starts with the bytes %PDF, decoded as
        // ISO-8859-1 so each byte gives one char.
        try (InputStream pdf = new URL(steps.get(0).getUrl()).openStream()) {
            assertEquals("%PDF", new String(pdf.readNBytes(4), StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void subscribedQuoteBecomesAContract() {
        ObjectNode body = new ObjectMapper().createObjectNode();
        // The plate is sent in lowercase and must come back upper-cased as JK-321-LM.
        body.put("Immatriculation", "jk-321-lm");
        body.put("Km_compteur", "12000");
        body.put("Id_client", martin.getIdClient());
        // The quote being subscribed; afterwards getDevis for this reference must give a null
        // Resultat.
        body.put("Ref_contrat", "DA-510001");
        body.put("Branche", "AUTO");
        body.put("Fractionnement", "Mensuel");
        body.put("Mode_paiement", "prelevement");
        body.put("Date_effet", new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date()));
        body.put("IsFromAppMobile", true);
        // With an advance of 55.0 sent, the next contribution's information code is expected to be
        // ACOMPTE_A_PAYER.
        body.put("Acompte", 55.0);
        body.put("Application_loi_hamon", false);
        body.putObject("CoordonneesBancaires").put("Titulaire", "Lucie Martin").put("BIC", "BQEXFRPPXXX")
                .put("IBAN", "FR76 3000 4000 0312 3456 7890 143").put("Etablissement", "Banque Exemple");

        ResultatWS subscribed = rest.getRestServicePost().souscrireDevisAuto(body);
        assertNull(subscribed.getErreur().getMsg());

        // Resultat carries the new contract's reference, which is read back through getContrat.
        Contrat contrat = rest.getRestService().getContrat(subscribed.getResultat().toString(), martin.getIdClient()).getResultat();
        assertFalse(contrat.isDevis());
        assertEquals("JK-321-LM", contrat.getImmatriculation());
        assertEquals("CONTRAT_NON_SIGNE", contrat.getIncoherence().getCode());
        assertTrue(contrat.getListDocuments().stream().anyMatch(d -> d.getCode().equals("CG")));
        assertEquals("ACOMPTE_A_PAYER", contrat.getProchaineCotisation().getInformation().getCode());
        assertNull(rest.getRestService().getDevis("DA-510001", martin.getIdClient()).getResultat());
    }

    @Test
    public void ibanCheckPassesAndFails() {
        // The two IBANs have the same layout and differ only in their last two digits, 89 against
        // 98, so the verdict cannot rest on length or format.
        ResultatWS good = rest.getRestService().getVerificationIbanBic("BQEXFRPPXXX", "FR76 3000 6000 0112 3456 7890 189");
        ResultatWS bad = rest.getRestService().getVerificationIbanBic("BQEXFRPPXXX", "FR76 3000 6000 0112 3456 7890 198");

        // Resultat is untyped and cast to Boolean; a failed check still fills Resultat with false
        // and adds an Erreur message.
        assertTrue((Boolean) good.getResultat());
        assertFalse((Boolean) bad.getResultat());
        assertEquals("L'IBAN saisi n'est pas valide.", bad.getErreur().getMsg());
    }
}
