/*
 * Exercises RealmDB's static helpers on the default Realm, which setUp initialises and empties
 * before each test. Contracts and quotes are parsed by Jackson from JSON with the server's field
 * names, saved with saveGlobalData, then read back by reference, updated, deleted and cleared.
 * refs turns results into ordered lists of references, and isRealmEmpty opens and closes a Realm
 * only to ask whether it holds anything.
 */
package fr.evbelix.assurone_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.InformationsClient;
import io.realm.Realm;

/** The local store as the screens use it, through RealmDB. */
@RunWith(RobolectricTestRunner.class)
public class RealmDBTest {

    /**
     * AUTO is the one fixture with a document piece, found by getPieceDevisRealm from the contract
     * reference and the piece code.
     */
    private static final String AUTO = "{\"Ref_contrat\":\"C-1\",\"Branche\":\"auto\",\"Is_devis\":false,\"Marque\":\"Clio\",\"Immatriculation\":\"AB-123-CD\","
            + "\"Documents_Pieces\":[{\"Code\":\"IBAN\",\"Libelle\":\"RIB\"}]}";
    private static final String MRH = "{\"Ref_contrat\":\"C-2\",\"Branche\":\"mrh\",\"Is_devis\":false,\"Type_habitation\":\"Maison\",\"Code_postal\":\"75001\",\"Commune\":\"Paris\"}";
    /**
     * Same branch as AUTO but Is_devis true, so it must be listed among quotes and not among
     * contracts.
     */
    private static final String DEVIS = "{\"Ref_contrat\":\"D-1\",\"Branche\":\"auto\",\"Is_devis\":true,\"Marque\":\"Golf\",\"Immatriculation\":\"EF-456-GH\"}";

    private final ObjectMapper mapper = new ObjectMapper();

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        // Clearing before each test, not only at the end, keeps a failed test's data out of the
        // next.
        RealmDB.clearRealm();
    }

    @Test
    public void keepsClientContractsAndQuotesUntilCleared() throws Exception {
        InformationsClient client = mapper.readValue("{\"Contrats\":[" + AUTO + "," + MRH + "],\"Devis\":[" + DEVIS + "]}", InformationsClient.class);
        // Contracts and quotes go into the same store through separate calls; getContratsRealm and
        // getDevisRealm must still split them by Is_devis.
        RealmDB.saveGlobalData(client.getContrats());
        RealmDB.saveGlobalData(client.getDevis());

        assertFalse(isRealmEmpty());
        assertEquals(List.of("C-1", "C-2"), refs(RealmDB.getContratsRealm()));
        assertEquals(List.of("D-1"), refs(RealmDB.getDevisRealm()));
        assertEquals("RIB", RealmDB.getPieceDevisRealm("C-1", "IBAN").getLibelle());

        // Saving a changed copy of C-1 must replace it: the make changes, and the contract list
        // keeps two entries in the same order.
        RealmDB.updateContratRealm(mapper.readValue(AUTO.replace("Clio", "Zoe"), Contrat.class));
        assertEquals("Zoe", RealmDB.getContratDevisRealm("C-1").getMarque());
        assertEquals(List.of("C-1", "C-2"), refs(RealmDB.getContratsRealm()));

        RealmDB.deleteDevisRealm("D-1");
        assertTrue(RealmDB.getDevisRealm().isEmpty());
        // Deleting the only quote leaves both contracts in place.
        assertEquals(2, RealmDB.getContratsRealm().size());

        RealmDB.clearRealm();
        assertTrue(isRealmEmpty());
    }

    @Test
    public void unknownReferenceAndEmptyListLeaveNothing() {
        // An empty list must write nothing, so the store stays empty.
        RealmDB.saveGlobalData(new ArrayList<Contrat>());

        assertTrue(isRealmEmpty());
        // An unknown reference gives null rather than an exception.
        assertNull(RealmDB.getContratDevisRealm("C-404"));
        assertTrue(RealmDB.getContratsRealm().isEmpty());
    }

    @Test
    public void claimContractsAreVehicleAndHomeContractsOnly() throws Exception {
        List<Contrat> list = new ArrayList<>();
        // Five fixtures: the auto and home contracts, the auto quote, a sante contract and a
        // chien-chat contract; only the first two may be offered for a claim.
        for (String json : new String[] {AUTO, MRH, DEVIS,
                "{\"Ref_contrat\":\"C-3\",\"Branche\":\"sante\",\"Is_devis\":false}",
                "{\"Ref_contrat\":\"C-4\",\"Branche\":\"chien-chat\",\"Is_devis\":false}"}) {
            list.add(mapper.readValue(json, Contrat.class));
        }
        RealmDB.saveGlobalData(list);

        assertEquals(List.of("C-1", "C-2"), refs(RealmDB.getContratsForSinistreRealm()));
    }

    private static boolean isRealmEmpty() {
        // Each getDefaultInstance must be matched by close; finally closes it even if isEmpty
        // throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.isEmpty();
        } finally {
            realm.close();
        }
    }

    /**
     * References come out in the list's iteration order, so the comparisons also check order.
     */
    private static List<String> refs(List<Contrat> contrats) {
        List<String> refs = new ArrayList<>();
        for (Contrat contrat : contrats) {
            refs.add(contrat.getRefContrat());
        }
        return refs;
    }
}
