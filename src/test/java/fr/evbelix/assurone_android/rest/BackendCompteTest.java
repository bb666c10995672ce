/*
 * Checks log-in and account calls against a local back-end that is started before each test,
 * through both REST clients of AssurOneRestUtil. login posts the broker code, email and password.
 * connect unwraps that reply and puts its token in the Authorization header of both clients, which
 * the later calls in these tests need. The tests cover reading a client's contracts and quotes, a
 * wrong password reported in Erreur, an expired token renewed with the refresh token, and how
 * signing changes what getContrat returns.
 */
package fr.evbelix.assurone_android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.BackendServer;
import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.InformationsClient;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;

/** The back-end replacement through the app's clients: log-in, tokens, client, signature. */
@RunWith(RobolectricTestRunner.class)
public class BackendCompteTest {

    private AssurOneRestUtil rest;

    @Before
    public void setUp() {
        BackendServer.start();
        rest = AssurOneRestUtil_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /**
     * Package-private and static so BackendSinistreSouscriptionTest can reuse it; it returns the
     * whole reply so a caller can read Erreur when Resultat is null, as with a wrong password.
     */
    static Authentification.Rauthentification login(AssurOneRestUtil rest, String email, String password) {
        ObjectNode body = new ObjectMapper().createObjectNode();
        body.put("Courtier", "GRDT009");
        body.put("Email", email);
        body.put("Password", password);
        return rest.getRestServicePost().setAuthentification(body);
    }

    static Authentification connect(AssurOneRestUtil rest, String email, String password) {
        // Resultat is null after a failed log-in, so connect fits only valid credentials: a bad
        // password makes the next line throw NullPointerException.
        Authentification a = login(rest, email, password).getResultat();
        useToken(rest, a.getToken());
        return a;
    }

    /**
     * GET and POST calls go through two separate client objects, so each needs the same two
     * headers; setting one leaves the other without a token.
     */
    static void useToken(AssurOneRestUtil rest, String token) {
        rest.getRestService().setHeader("Content-Type", "application/json");
        rest.getRestService().setHeader("Authorization", token);
        rest.getRestServicePost().setHeader("Content-Type", "application/json");
        rest.getRestServicePost().setHeader("Authorization", token);
    }

    @Test
    public void logsInThenReadsTheClient() {
        Authentification a = connect(rest, "jean.dupont@example.fr", "Lilas2024");

        InformationsClient client = rest.getRestService().getClient(a.getIdClient()).getResultat();

        assertEquals("Dupont", client.getInfosPerso().getNom());
        Set<Branche> branches = EnumSet.noneOf(Branche.class);
        for (Contrat c : client.getContrats()) {
            branches.add(c.getBranche());
        }
        // EnumSet equality ignores order and repeats: the client must hold a contract in each of
        // these four branches and in no other.
        assertEquals(EnumSet.of(Branche.AUTO, Branche.MOTO, Branche.MRH, Branche.CHIEN_CHAT), branches);
        // Only the first quote is checked; an empty Devis list would throw here instead of failing
        // an assertion.
        assertEquals("DEVIS_NON_SOUSCRIT", client.getDevis().get(0).getIncoherence().getCode());
    }

    @Test
    public void wrongPasswordComesBackAsErreur() {
        Authentification.Rauthentification reply = login(rest, "jean.dupont@example.fr", "faux");

        assertNull(reply.getResultat());
        assertEquals("Identifiant ou mot de passe incorrect.", reply.getErreur().getMsg());
    }

    @Test
    public void expiredTokenGives401ThenNewTokensWork() throws Exception {
        // The back-end takes the token lifetime in seconds from this property; clearing it in
        // finally limits the 1-second lifetime to this log-in, even if connect throws.
        System.setProperty("backend.jeton.secondes", "1");
        Authentification a;
        try {
            a = connect(rest, "jean.dupont@example.fr", "Lilas2024");
        } finally {
            System.clearProperty("backend.jeton.secondes");
        }
        // 1100 ms is 100 ms past the 1-second lifetime, so the token has expired when getContrat
        // runs.
        Thread.sleep(1100);
        try {
            rest.getRestService().getContrat("A-100001", a.getIdClient());
            fail("401 expected");
        } catch (RestCustomException e) {
            assertEquals(401, e.getStatus().value());
        }

        // The refresh token from the first log-in yields a new access token; once it is in both
        // clients' headers, the same getContrat call succeeds.
        useToken(rest, rest.getRestService().getNewTokens(a.getRefreshToken()).getResultat().getToken());

        assertEquals("A-100001", rest.getRestService().getContrat("A-100001", a.getIdClient()).getResultat().getRefContrat());
    }

    @Test
    public void signingTheContractChangesGetContrat() {
        Authentification a = connect(rest, "lucie.martin@example.fr", "Tilleul2024");
        Contrat before = rest.getRestService().getContrat("A-110001", a.getIdClient()).getResultat();
        assertFalse(before.isContratSigne());
        assertEquals("CONTRAT_NON_SIGNE", before.getIncoherence().getCode());

        // Success shows as a null Erreur message; Erreur itself is still present in the reply.
        assertNull(rest.getRestService().getSignerContrat(a.getIdClient(), "A-110001").getErreur().getMsg());

        Contrat after = rest.getRestService().getContrat("A-110001", a.getIdClient()).getResultat();
        assertTrue(after.isContratSigne());
        // After signing, the reported inconsistency moves from the unsigned contract to the
        // unsigned mandate.
        assertEquals("MANDAT_NON_SIGNE", after.getIncoherence().getCode());
    }
}
