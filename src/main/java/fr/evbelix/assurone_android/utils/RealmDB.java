/*
 * Reads and writes Contrat records in the default Realm; the isDevis flag separates quotes from
 * contracts. Readers open a Realm, query, copy the results out with copyFromRealm and close it.
 * Writers pass a transaction to execute, which opens a Realm, runs the transaction and closes it.
 * The lookups for pieces, documents and payment notices all go through getContratDevisRealm, so
 * they search contracts and quotes alike.
 */
package fr.evbelix.assurone_android.utils;

import fr.evbelix.assurone_android.model.AvisEcheances;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.Piece;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Stockage local des contrats et des devis (Contrat, clé refContrat, devis marqués par isDevis).
 * Chaque méthode ouvre et ferme son propre Realm et rend des copies détachées, que les appelants
 * passent d'un thread à l'autre.
 */
public class RealmDB {

    // Branches dont le formulaire de sinistre affiche le véhicule (marque, immatriculation) ou l'habitation
    private static final EnumSet<Branche> BRANCHES_SINISTRE = EnumSet.of(Branche.AUTO, Branche.CCAR, Branche.VSP,
            Branche.MOTO, Branche.CYCLO, Branche.SCOOTER, Branche.MRH);

    public static List<Contrat> getContratsRealm() {
        return getContratsDevis(false);
    }

    public static List<Contrat> getDevisRealm() {
        return getContratsDevis(true);
    }

    /**
     * Returns a detached copy of the first Contrat with this refContrat, or null if none exists.
     * The copy stays usable after the Realm is closed.
     */
    public static Contrat getContratDevisRealm(String refContrat) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Contrat contrat = realm.where(Contrat.class).equalTo("refContrat", refContrat).findFirst();
            return contrat == null ? null : realm.copyFromRealm(contrat);
        } finally {
            realm.close();
        }
    }

    /**
     * Filters the stored contracts, not quotes, by branch. For example, an MRH contract is kept
     * and a branch outside the set is dropped. The result may be empty.
     */
    public static List<Contrat> getContratsForSinistreRealm() {
        List<Contrat> listContrats = new ArrayList<>();
        for (Contrat contrat : getContratsRealm()) {
            if (BRANCHES_SINISTRE.contains(contrat.getBranche())) {
                listContrats.add(contrat);
            }
        }
        return listContrats;
    }

    public static void saveGlobalData(final List<Contrat> listContrats) {
        execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Inserts or overwrites each Contrat by primary key. Stored records whose key is
                // absent from the list are kept.
                realm.copyToRealmOrUpdate(listContrats);
            }
        });
    }

    public static void updateContratRealm(final Contrat contrat) {
        execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Overwrites the stored record with the same key, or adds it if none exists.
                realm.copyToRealmOrUpdate(contrat);
            }
        });
    }

    // Remplace les devis enregistrés par ceux-ci
    public static void updateAllDevis(final List<Contrat> listDevis) {
        execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes and insertion run in one transaction, so quotes missing from the new
                // list disappear, and a failure leaves the old quotes in place.
                realm.where(Contrat.class).equalTo("isDevis", true).findAll().deleteAllFromRealm();
                realm.copyToRealmOrUpdate(listDevis);
            }
        });
    }

    public static void deleteAllContratsRealm() {
        deleteContratsDevis(false);
    }

    public static void deleteAllDevisRealm() {
        deleteContratsDevis(true);
    }

    public static void deleteDevisRealm(final String refContrat) {
        execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Filters on both isDevis and refContrat, so a contract that shares the reference
                // is not deleted.
                realm.where(Contrat.class).equalTo("isDevis", true).equalTo("refContrat", refContrat).findAll().deleteAllFromRealm();
            }
        });
    }

    public static List<AvisEcheances> getAvisEcheancesRealm(String refContrat) {
        Contrat contrat = getContratDevisRealm(refContrat);
        // Returns the list of the detached copy, so changes to it are not saved. A missing
        // contract gives null, not an empty list.
        return contrat == null ? null : contrat.getListAvisEcheances();
    }

    public static Piece getPieceDevisRealm(String refContrat, String code) {
        Contrat contrat = getContratDevisRealm(refContrat);
        if (contrat != null && contrat.getListPieces() != null) {
            for (Piece piece : contrat.getListPieces()) {
                // Returns the first piece with a matching code. code must not be null, since
                // equals is called on it.
                if (code.equals(piece.getCode())) {
                    return piece;
                }
            }
        }
        return null;
    }

    public static Document getDocumentRealm(String refContrat, String code) {
        Contrat contrat = getContratDevisRealm(refContrat);
        if (contrat != null && contrat.getListDocuments() != null) {
            for (Document document : contrat.getListDocuments()) {
                // Same first-match rule as getPieceDevisRealm, applied to documents.
                if (code.equals(document.getCode())) {
                    return document;
                }
            }
        }
        return null;
    }

    public static void clearRealm() {
        execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes every object in the default Realm, of every model class, not just
                // Contrat.
                realm.deleteAll();
            }
        });
    }

    private static List<Contrat> getContratsDevis(boolean isDevis) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The results are copied before the finally closes the Realm, because live results
            // cannot be read once it is closed.
            return realm.copyFromRealm(realm.where(Contrat.class).equalTo("isDevis", isDevis).findAll());
        } finally {
            realm.close();
        }
    }

    private static void deleteContratsDevis(final boolean isDevis) {
        execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes only records whose isDevis equals the argument; the other kind is kept.
                realm.where(Contrat.class).equalTo("isDevis", isDevis).findAll().deleteAllFromRealm();
            }
        });
    }

    private static void execute(Realm.Transaction transaction) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // A Realm transaction that throws is cancelled and the exception propagates, and the
            // Realm is still closed in the finally.
            realm.executeTransaction(transaction);
        } finally {
            realm.close();
        }
    }
}
