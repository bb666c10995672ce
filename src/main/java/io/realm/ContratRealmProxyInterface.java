/*
 * Declares the accessors of the largest model in this package: scalar fields, single linked
 * objects, and lists of linked model objects imported from the app's model package. Each field has
 * one getter and one setter, and the two share the field's name after the dollar sign and its Java
 * type. Linked records are reached through these accessors alone: single objects such as
 * Souscripteur or Etat are returned directly, and one-to-many links are returned as RealmList.
 * Dates throughout are String values, so any ordering or comparison of them depends on their text
 * format.
 */
package io.realm;

import fr.evbelix.assurone_android.model.Assisteur;
import fr.evbelix.assurone_android.model.AvisEcheances;
import fr.evbelix.assurone_android.model.Beneficiaire;
import fr.evbelix.assurone_android.model.Conducteur;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;
import fr.evbelix.assurone_android.model.Cotisation;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.Etat;
import fr.evbelix.assurone_android.model.Fractionnement;
import fr.evbelix.assurone_android.model.Garantie;
import fr.evbelix.assurone_android.model.Incoherence;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.Quittance;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.model.Souscripteur;

public interface ContratRealmProxyInterface {
    public String realmGet$refContrat();
    public void realmSet$refContrat(String value);
    public String realmGet$formuleCode();
    public void realmSet$formuleCode(String value);
    public String realmGet$espece();
    public void realmSet$espece(String value);
    public String realmGet$marque();
    public void realmSet$marque(String value);
    public String realmGet$modele();
    public void realmSet$modele(String value);
    /**
     * kmLimite is a boolean flag, whereas the amount-like fields capitalMobiler, objetValeur and
     * montant below use double.
     */
    public boolean realmGet$kmLimite();
    public void realmSet$kmLimite(boolean value);
    public double realmGet$capitalMobiler();
    public void realmSet$capitalMobiler(double value);
    public String realmGet$natureResidence();
    public void realmSet$natureResidence(String value);
    public double realmGet$objetValeur();
    public void realmSet$objetValeur(double value);
    public double realmGet$montant();
    public void realmSet$montant(double value);
    public String realmGet$commune();
    public void realmSet$commune(String value);
    public String realmGet$produit();
    public void realmSet$produit(String value);
    public String realmGet$branche();
    public void realmSet$branche(String value);
    /**
     * dateCreation, dateEffetMin and dateEffetMax are Strings like every other date here, with no
     * typed range check between the minimum and maximum.
     */
    public String realmGet$dateCreation();
    public void realmSet$dateCreation(String value);
    /**
     * fractionnement is a single String, separate from listFractionnement further down, which
     * holds linked Fractionnement objects.
     */
    public String realmGet$fractionnement();
    public void realmSet$fractionnement(String value);
    public String realmGet$dateEffetMin();
    public void realmSet$dateEffetMin(String value);
    public String realmGet$dateEffetMax();
    public void realmSet$dateEffetMax(String value);
    public String realmGet$codePostal();
    public void realmSet$codePostal(String value);
    public String realmGet$modePaiement();
    public void realmSet$modePaiement(String value);
    public String realmGet$typeHabitation();
    public void realmSet$typeHabitation(String value);
    public String realmGet$immatriculation();
    public void realmSet$immatriculation(String value);
    public String realmGet$qualiteOccupant();
    public void realmSet$qualiteOccupant(String value);
    public String realmGet$pourHandicapes();
    public void realmSet$pourHandicapes(String value);
    /**
     * These four flags, isMandatSigne, isContratSigne, isContratResilie30j and isDevis, are
     * independent booleans; nothing in the interface ties one to another.
     */
    public boolean realmGet$isMandatSigne();
    public void realmSet$isMandatSigne(boolean value);
    public boolean realmGet$isContratSigne();
    public void realmSet$isContratSigne(boolean value);
    public boolean realmGet$isContratResilie30j();
    public void realmSet$isContratResilie30j(boolean value);
    public boolean realmGet$isDevis();
    public void realmSet$isDevis(boolean value);
    public String realmGet$sexe();
    public void realmSet$sexe(String value);
    /**
     * age is typed String, not a number, so any arithmetic needs parsing first.
     */
    public String realmGet$age();
    public void realmSet$age(String value);
    public String realmGet$motifResiliation();
    public void realmSet$motifResiliation(String value);
    public String realmGet$race();
    public void realmSet$race(String value);
    /**
     * acompte is a double, matching montant on this type, while the montant of AvisEcheances is
     * float and that of Cotisation is int.
     */
    public double realmGet$acompte();
    public void realmSet$acompte(double value);
    public String realmGet$formule();
    public void realmSet$formule(String value);
    public String realmGet$nom();
    public void realmSet$nom(String value);
    /**
     * From here on, list-typed fields use RealmList of a model class, and the setters take a whole
     * list in one call.
     */
    public RealmList<Document> realmGet$listDocuments();
    public void realmSet$listDocuments(RealmList<Document> value);
    public RealmList<AvisEcheances> realmGet$listAvisEcheances();
    public void realmSet$listAvisEcheances(RealmList<AvisEcheances> value);
    public RealmList<Quittance> realmGet$listQuittances();
    public void realmSet$listQuittances(RealmList<Quittance> value);
    /**
     * souscripteur, assisteur and coordonneesBancaires are single-object links and may be read and
     * set independently of the lists.
     */
    public Souscripteur realmGet$souscripteur();
    public void realmSet$souscripteur(Souscripteur value);
    public RealmList<Conducteur> realmGet$listConducteurs();
    public void realmSet$listConducteurs(RealmList<Conducteur> value);
    public Assisteur realmGet$assisteur();
    public void realmSet$assisteur(Assisteur value);
    public CoordonneesBancaires realmGet$coordonneesBancaires();
    public void realmSet$coordonneesBancaires(CoordonneesBancaires value);
    public RealmList<Sinistre> realmGet$listSinistres();
    public void realmSet$listSinistres(RealmList<Sinistre> value);
    public RealmList<Garantie> realmGet$listGaranties();
    public void realmSet$listGaranties(RealmList<Garantie> value);
    /**
     * beneficiaires breaks the list-prefix naming used by the other list fields, but it is still a
     * RealmList.
     */
    public RealmList<Beneficiaire> realmGet$beneficiaires();
    public void realmSet$beneficiaires(RealmList<Beneficiaire> value);
    public boolean realmGet$eligibleHamon();
    public void realmSet$eligibleHamon(boolean value);
    /**
     * prochaineCotisation links one Cotisation object, which carries its own dateEffet, separate
     * from this type's dateEffet String below.
     */
    public Cotisation realmGet$prochaineCotisation();
    public void realmSet$prochaineCotisation(Cotisation value);
    public String realmGet$dateEffet();
    public void realmSet$dateEffet(String value);
    /**
     * incoherence is a single Incoherence link; Cotisation holds two fields of that same type.
     */
    public Incoherence realmGet$incoherence();
    public void realmSet$incoherence(Incoherence value);
    public String realmGet$dateProchainPaiement();
    public void realmSet$dateProchainPaiement(String value);
    public Etat realmGet$etat();
    public void realmSet$etat(Etat value);
    public RealmList<Fractionnement> realmGet$listFractionnement();
    public void realmSet$listFractionnement(RealmList<Fractionnement> value);
    /**
     * listPhoto and listPieces share the element type Piece but are separate fields, so a Piece
     * added through one does not appear in the other.
     */
    public RealmList<Piece> realmGet$listPhoto();
    public void realmSet$listPhoto(RealmList<Piece> value);
    public RealmList<Piece> realmGet$listPieces();
    public void realmSet$listPieces(RealmList<Piece> value);
}
