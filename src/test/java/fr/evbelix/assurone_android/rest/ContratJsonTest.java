/*
 * Takes the first message converter of the REST template built by AssurOneRestService_, checks
 * that it accepts JSON for Contrat.Rcontrat, and reads a hand-written contract reply into the
 * models. The reply uses the server's field names, a lowercase hyphenated branch, an extra unknown
 * field and empty lists, so one read covers enum mapping, tolerance of unknown properties, amount
 * formatting and the document flags.
 */
package fr.evbelix.assurone_android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;

import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;

/** The JSON converter that the GET client registers reads a contract reply into the models. */
@RunWith(RobolectricTestRunner.class)
public class ContratJsonTest {

    @Test
    @SuppressWarnings("unchecked")
    public void readsContractReplyIntoModels() throws Exception {
        // Inconnu matches no model field and must not make the read fail; chien-chat must map to
        // CHIEN_CHAT.
        String json = "{\"Resultat\":{\"Branche\":\"chien-chat\",\"Ref_contrat\":\"C-1\",\"Date_effet\":\"01/02/2026\","
                + "\"Montant\":1234.5,\"Is_devis\":false,\"Incoherence\":{\"Code\":\"CONTRAT_NON_SIGNE\"},"
                + "\"Documents_Contrat\":[{\"Code\":\"CP\",\"Libelle\":\"Conditions particulieres\"}],"
                + "\"Documents_Pieces\":[],\"Garanties\":[],\"Inconnu\":1},"
                + "\"Erreur\":{\"Msg\":null,\"Status\":0}}";
        // Index 0 ties the test to the converter order: a converter placed ahead of the JSON one
        // would make canRead and read run on the wrong converter.
        HttpMessageConverter<Object> converter = (HttpMessageConverter<Object>)
                new AssurOneRestService_(RuntimeEnvironment.getApplication()).getRestTemplate().getMessageConverters().get(0);
        assertTrue(converter.canRead(Contrat.Rcontrat.class, MediaType.APPLICATION_JSON));

        Contrat.Rcontrat reply = (Contrat.Rcontrat) converter.read((Class) Contrat.Rcontrat.class, message(json));

        Contrat contrat = reply.getResultat();
        assertNull(reply.getErreur().getMsg());
        assertEquals(Branche.CHIEN_CHAT, contrat.getBranche());
        assertEquals("C-1", contrat.getRefContrat());
        assertEquals("01/02/2026", contrat.getDateEffet());
        // The number 1234.5 comes back as a French currency string, 1 234,50 €; the grouping space
        // can be a narrow or an ordinary no-break space depending on locale data, so both become a
        // plain space before comparing.
        assertEquals("1 234,50 €", contrat.getMontant().replace('\u202f', ' ').replace('\u00a0', ' '));
        assertFalse(contrat.isDevis());
        assertEquals("CONTRAT_NON_SIGNE", contrat.getIncoherence().getCode());
        assertEquals("Conditions particulieres", contrat.getListDocuments().get(0).getLibelle());
        // Neither flag is in the JSON; they must follow from Documents_Contrat holding one entry
        // and Documents_Pieces being empty.
        assertTrue(contrat.isHasDocuments());
        assertFalse(contrat.isHasPieces());
    }

    /**
     * Minimal HttpInputMessage: a new UTF-8 stream on each getBody call and a JSON content type,
     * which is all read uses here.
     */
    private static HttpInputMessage message(String json) {
        return new HttpInputMessage() {
            @Override
            public InputStream getBody() {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public HttpHeaders getHeaders() {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                return headers;
            }
        };
    }
}
