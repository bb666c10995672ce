/*
 * Models one insurance contract or quote, as sent by the web service and stored locally with
 * Realm. Jackson fills the annotated private fields from the service's JSON keys. Realm persists
 * the same fields, with the contract reference as primary key. Every public getter of Contrat
 * reads through a realmGet$ accessor, so the same code works on a plain instance and on a
 * Realm-managed proxy. Three getters turn stored amounts into currency strings. The nested
 * Rcontrat wraps one contract and an error in the service's response envelope.
 */
package fr.evbelix.assurone_android.model;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.evbelix.assurone_android.utils.ApplicationConstants;

import io.realm.ContratRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Lets the service send JSON keys that have no field here without making deserialization fail;
 * such keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contrat extends RealmObject implements Serializable, Comparable<Contrat>, ContratRealmProxyInterface {

	@JsonProperty("Branche")
	private String branche;

	/**
	 * Ref_contrat doubles as the Realm primary key, so Realm allows at most one stored contract
	 * per reference value.
	 */
	@JsonProperty("Ref_contrat")
	@PrimaryKey
	private String refContrat;

	@JsonProperty("Marque")
	private String marque;

	@JsonProperty("Immatriculation")
	private String immatriculation;

	@JsonProperty("Modele")
	private String modele;

	/**
	 * Dates are kept as the strings the service sends; nothing in this class parses or validates
	 * them.
	 */
	@JsonProperty("Date_effet")
	private String dateEffet;

	@JsonProperty("Produit")
	private String produit;

	@JsonProperty("Date_creation")
	private String dateCreation;

	/**
	 * Kept as a raw number for storage; getMontant exposes it only as a formatted currency string.
	 */
	@JsonProperty("Montant")
	private double montant;

	@JsonProperty("Formule")
	private String formule;

	@JsonProperty("Fractionnement")
	private String fractionnement;

	@JsonProperty("Mode_paiement")
	private String modePaiement;

	/**
	 * Single links to other Realm objects; they stay null when the JSON omits them.
	 */
	@JsonProperty("Coordonnees_bancaires")
	private CoordonneesBancaires coordonneesBancaires;

	@JsonProperty("Assisteur")
	private Assisteur assisteur;

	@JsonProperty("Date_prochain_paiement")
	private String dateProchainPaiement;

	/**
	 * Primitive flags such as this one stay false when their key is missing from the JSON, so an
	 * absent key and false read the same. The double amounts likewise stay 0.
	 */
	@JsonProperty("Is_contrat_signe")
	private boolean isContratSigne;

	@JsonProperty("Etat")
	private Etat etat;

	@JsonProperty("Motif_resiliation")
	private String motifResiliation;

	@JsonProperty("Is_mandatSepa_signe")
	private boolean isMandatSigne;

	/**
	 * To-many links stored by Realm. On an instance built by Jackson, a list stays null when its
	 * key is absent, which matters for the isHas* checks below.
	 */
	@JsonProperty("Conducteurs")
	private RealmList<Conducteur> listConducteurs;

	@JsonProperty("Garanties")
	private RealmList<Garantie> listGaranties;

	@JsonProperty("Documents_Contrat")
	private RealmList<Document> listDocuments;

	/**
	 * Documents_Pieces and Vehicules_Photos both hold Piece objects, but they arrive under
	 * separate keys and are kept in separate lists, each with its own public setter.
	 */
	@JsonProperty("Documents_Pieces")
	private RealmList<Piece> listPieces;

	@JsonProperty("Sinistres")
	private RealmList<Sinistre> listSinistres;

	@JsonProperty("Quittances")
	private RealmList<Quittance> listQuittances;

	/**
	 * Marks the record as a quote rather than a contract, in the same class; the TYPE_CONTRAT enum
	 * below names the same two cases.
	 */
	@JsonProperty("Is_devis")
	private boolean isDevis;

	/**
	 * Housing, animal and other branch-specific fields sit side by side in this one class; a
	 * contract carries whichever ones the service sends, and the rest stay null or zero.
	 */
	@JsonProperty("Code_postal")
	private String codePostal;

	@JsonProperty("Commune")
	private String commune;

	@JsonProperty("Type_habitation")
	private String typeHabitation;

	@JsonProperty("Qualite_occupant")
	private String qualiteOccupant;

	@JsonProperty("Espece")
	private String espece;

	@JsonProperty("Race")
	private String race;

	@JsonProperty("Sexe")
	private String sexe;

	@JsonProperty("Nom")
	private String nom;

	/**
	 * This JSON key starts in lower case, unlike the others, and must be matched exactly for
	 * Jackson to fill the field.
	 */
	@JsonProperty("is_eligible_Hamon")
	private boolean eligibleHamon;

	@JsonProperty("Age")
	private String age;

	@JsonProperty("Pour_handicapes")
	private String pourHandicapes;

	@JsonProperty("Vehicules_Photos")
	private RealmList<Piece> listPhoto;

	@JsonProperty("Avis_Echeances")
	private RealmList<AvisEcheances> listAvisEcheances;

	@JsonProperty("Is_contrat_resilie_30j")
	private boolean isContratResilie30j;

	@JsonProperty("Acompte")
	private double acompte;

	@JsonProperty("Souscripteur")
	private Souscripteur souscripteur;

	@JsonProperty("List_fractionnement")
	private RealmList<Fractionnement> listFractionnement;

	@JsonProperty("Km_limite")
	private boolean kmLimite;

	@JsonProperty("Date_effet_min")
	private String dateEffetMin;

	@JsonProperty("Date_effet_max")
	private String dateEffetMax;

	@JsonProperty("Formule_Code")
	private String formuleCode;

	@JsonProperty("Nature_residence")
	private String natureResidence;

	/**
	 * Like montant, both values are stored as raw doubles and exposed only through formatting
	 * getters.
	 */
	@JsonProperty("Capital_mobiler")
	private double capitalMobiler;

	@JsonProperty("Objet_valeur")
	private double objetValeur;

	// liste des incoherences
	@JsonProperty("Incoherence")
	private Incoherence incoherence;

	// objet representant la prochaine cotisation a payer
	@JsonProperty("ProchaineCotisation")
	private Cotisation prochaineCotisation;

	@JsonProperty("Beneficiaires")
	private RealmList<Beneficiaire> beneficiaires;

	/**
	 * Names the two kinds of record this class can hold, CONTRAT and DEVIS, mirroring the isDevis
	 * flag.
	 */
	public enum TYPE_CONTRAT{
		CONTRAT,
		DEVIS
	};

	/**
	 * Realm builds managed objects as generated proxy subclasses of this class. When this
	 * constructor runs for one of them, the proxy attaches its Realm context before any accessor
	 * is used. For a plain instance made by Jackson or by code, the instanceof test fails and the
	 * object just holds its own fields.
	 */
	public Contrat() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Getters call realmGet$ rather than reading fields, because on a managed proxy the Java
	 * fields are not filled and the overriding accessor reads the database instead. A direct field
	 * read would give null or zero there.
	 */
	public String getRefContrat() {
		return realmGet$refContrat();
	}

	public RealmList<Quittance> getListQuittances() {
		return realmGet$listQuittances();
	}

	public RealmList<Sinistre> getListSinistres() {
		return realmGet$listSinistres();
	}

	public RealmList<Document> getListDocuments() {
		return realmGet$listDocuments();
	}

	public RealmList<Piece> getListPieces() {
		return realmGet$listPieces();
	}

	public RealmList<Garantie> getListGaranties() {
		return realmGet$listGaranties();
	}

	public RealmList<Conducteur> getListConducteurs() {
		return realmGet$listConducteurs();
	}

	public String getMarque() {
		return realmGet$marque();
	}

	public String getModele() {
		return realmGet$modele();
	}

	public String getImmatriculation() {
		return realmGet$immatriculation();
	}

	public boolean isDevis() {
		return realmGet$isDevis();
	}

	public Etat getEtat() {
		return realmGet$etat();
	}

	public boolean isContratSigne() {
		return realmGet$isContratSigne();
	}

	public boolean isMandatSigne() {
		return realmGet$isMandatSigne();
	}

	public String getMotifResiliation() {
		return realmGet$motifResiliation();
	}

	public String getFormule() {
		return realmGet$formule();
	}

	/**
	 * The branch is stored as its raw code string and converted through Branche.fromCode on every
	 * call, so the persisted value stays a plain string. Whatever fromCode returns for an unknown
	 * or null code is passed on unchanged.
	 */
	public Branche getBranche() {
		return Branche.fromCode(realmGet$branche());
	}

	public String getDateEffet() {
		return realmGet$dateEffet();
	}

	public String getDateCreation() {
		return realmGet$dateCreation();
	}

	/**
	 * Builds a new currency formatter on each call for the application's locale constant, so the
	 * symbol, decimal separator and grouping come from that locale. The amount is rounded to the
	 * currency's fraction digits. For a two-decimal currency, 19.9 shows as 19.90 with the
	 * locale's symbol placed as the locale dictates.
	 */
	public String getMontant() {
		NumberFormat fmt = java.text.NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);
		return fmt.format(realmGet$montant());
	}

	public String getFractionnement() {
		return realmGet$fractionnement();
	}

	public String getModePaiement() {
		return realmGet$modePaiement();
	}

	public CoordonneesBancaires getCoordonneesBancaires() {
		return realmGet$coordonneesBancaires();
	}

	public Assisteur getAssisteur() {
		return realmGet$assisteur();
	}

	public String getDateProchainPaiement() {
		return realmGet$dateProchainPaiement();
	}

	public String getProduit() {
		return realmGet$produit();
	}

	public String getCodePostal() {
		return realmGet$codePostal();
	}

	public String getCommune() {
		return realmGet$commune();
	}

	public String getTypeHabitation() {
		return realmGet$typeHabitation();
	}

	public String getQualiteOccupant() {
		return realmGet$qualiteOccupant();
	}

	public String getEspece() {
		return realmGet$espece();
	}

	public String getRace() {
		return realmGet$race();
	}

	public String getSexe() {
		return realmGet$sexe();
	}

	public String getNom() {
		return realmGet$nom();
	}

	public String getAge() {
		return realmGet$age();
	}

	public String getPourHandicapes() {
		return realmGet$pourHandicapes();
	}

	public RealmList<Piece> getListPhoto() {
		return realmGet$listPhoto();
	}

	/**
	 * One of only four public setters on Contrat. On a managed proxy, this call, like any
	 * realmSet$ call, has to run inside a Realm write transaction.
	 */
	public void setListPieces(RealmList<Piece> listPieces) {
		realmSet$listPieces(listPieces);
	}

	public void setListPhoto(RealmList<Piece> listPhotos) {
		realmSet$listPhoto(listPhotos);
	}

	public RealmList<AvisEcheances> getListAvisEcheances() {
		return realmGet$listAvisEcheances();
	}

	public Incoherence getIncoherence() {
		return realmGet$incoherence();
	}

	/**
	 * Replaces the linked Incoherence object; passing null clears the link.
	 */
	public void setIncoherence(Incoherence listIncoherences) {
		realmSet$incoherence(listIncoherences);
	}

	public Cotisation getProchaineCotisation() {
		return realmGet$prochaineCotisation();
	}

	public void setProchaineCotisation(Cotisation prochaineCotisation) {
		realmSet$prochaineCotisation(prochaineCotisation);
	}

	public RealmList<Fractionnement> getListFractionnement() {
		return realmGet$listFractionnement();
	}

	public Souscripteur getSouscripteur() {
		return realmGet$souscripteur();
	}

	public double getAcompte() {
		return realmGet$acompte();
	}

	public boolean isContratResilie30j() {
		return realmGet$isContratResilie30j();
	}

	public String getDateEffetMin() {
		return realmGet$dateEffetMin();
	}

	public String getDateEffetMax() {
		return realmGet$dateEffetMax();
	}

	public boolean isKmLimite() {
		return realmGet$kmLimite();
	}

	public String getFormuleCode() {
		return realmGet$formuleCode();
	}

	public boolean isEligibleHamon() {
		return realmGet$eligibleHamon();
	}

	public String getNatureResidence() {
		return realmGet$natureResidence();
	}

	/**
	 * Formats the same way as getMontant. Each of the three formatting getters repeats the
	 * formatter setup, so a change of locale or style has to be made in all three.
	 */
	public String getCapitalMobiler() {
		NumberFormat fmt = java.text.NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);
		return fmt.format(realmGet$capitalMobiler());
	}

	public String getObjetValeur() {
		NumberFormat fmt = java.text.NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);
		return fmt.format(realmGet$objetValeur());
	}

	public RealmList<Beneficiaire> getBeneficiaires() {
		return realmGet$beneficiaires();
	}

	@Override
	public int compareTo(@NonNull Contrat another) {
		return 0;
	}

	/**
	 * Returns true when at least one piece is attached and false for an empty list. The list must
	 * be non-null: a contract deserialized without the Documents_Pieces key has no list, and this
	 * call then throws a NullPointerException.
	 */
	public boolean isHasPieces(){
		return realmGet$listPieces().size() == 0 ? false : true;
	}

	/**
	 * Same rule as isHasPieces, applied to the Documents_Contrat list; it also needs a non-null
	 * list.
	 */
	public boolean isHasDocuments(){
		return realmGet$listDocuments().size() == 0 ? false : true;
	}

	/**
	 * Same rule again for the Garanties list, with the same non-null requirement.
	 */
	public boolean isHasGaranties(){
		return realmGet$listGaranties().size() == 0 ? false : true;
	}

	/**
	 * Response envelope for a single contract: Jackson puts the payload under Resultat and the
	 * service's error under Erreur. It is not a RealmObject, so only the Contrat inside can be
	 * persisted.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Rcontrat implements Serializable {

		@JsonProperty("Resultat")
		private Contrat resultat;

		@JsonProperty("Erreur")
		private Error erreur;

		public Contrat getResultat() {
			return resultat;
		}

		public Error getErreur() {
			return erreur;
		}

	}

	/**
	 * Accessors required by the Realm proxy interface. In this class they read and write the
	 * fields directly; a managed proxy subclass overrides them to use the database, which is why
	 * the public methods above call these rather than the fields.
	 */
	@Override
	public double realmGet$acompte() {
		return acompte;
	}

	@Override
	public String realmGet$age() {
		return age;
	}

	@Override
	public Assisteur realmGet$assisteur() {
		return assisteur;
	}

	@Override
	public RealmList realmGet$beneficiaires() {
		return beneficiaires;
	}

	@Override
	public String realmGet$branche() {
		return branche;
	}

	@Override
	public double realmGet$capitalMobiler() {
		return capitalMobiler;
	}

	@Override
	public String realmGet$codePostal() {
		return codePostal;
	}

	@Override
	public String realmGet$commune() {
		return commune;
	}

	@Override
	public CoordonneesBancaires realmGet$coordonneesBancaires() {
		return coordonneesBancaires;
	}

	@Override
	public String realmGet$dateCreation() {
		return dateCreation;
	}

	@Override
	public String realmGet$dateEffet() {
		return dateEffet;
	}

	@Override
	public String realmGet$dateEffetMax() {
		return dateEffetMax;
	}

	@Override
	public String realmGet$dateEffetMin() {
		return dateEffetMin;
	}

	@Override
	public String realmGet$dateProchainPaiement() {
		return dateProchainPaiement;
	}

	@Override
	public boolean realmGet$eligibleHamon() {
		return eligibleHamon;
	}

	@Override
	public String realmGet$espece() {
		return espece;
	}

	@Override
	public Etat realmGet$etat() {
		return etat;
	}

	@Override
	public String realmGet$formule() {
		return formule;
	}

	@Override
	public String realmGet$formuleCode() {
		return formuleCode;
	}

	@Override
	public String realmGet$fractionnement() {
		return fractionnement;
	}

	@Override
	public String realmGet$immatriculation() {
		return immatriculation;
	}

	@Override
	public Incoherence realmGet$incoherence() {
		return incoherence;
	}

	@Override
	public boolean realmGet$isContratResilie30j() {
		return isContratResilie30j;
	}

	@Override
	public boolean realmGet$isContratSigne() {
		return isContratSigne;
	}

	@Override
	public boolean realmGet$isDevis() {
		return isDevis;
	}

	@Override
	public boolean realmGet$isMandatSigne() {
		return isMandatSigne;
	}

	@Override
	public boolean realmGet$kmLimite() {
		return kmLimite;
	}

	@Override
	public RealmList realmGet$listAvisEcheances() {
		return listAvisEcheances;
	}

	@Override
	public RealmList realmGet$listConducteurs() {
		return listConducteurs;
	}

	@Override
	public RealmList realmGet$listDocuments() {
		return listDocuments;
	}

	@Override
	public RealmList realmGet$listFractionnement() {
		return listFractionnement;
	}

	@Override
	public RealmList realmGet$listGaranties() {
		return listGaranties;
	}

	@Override
	public RealmList realmGet$listPhoto() {
		return listPhoto;
	}

	@Override
	public RealmList realmGet$listPieces() {
		return listPieces;
	}

	@Override
	public RealmList realmGet$listQuittances() {
		return listQuittances;
	}

	@Override
	public RealmList realmGet$listSinistres() {
		return listSinistres;
	}

	@Override
	public String realmGet$marque() {
		return marque;
	}

	@Override
	public String realmGet$modePaiement() {
		return modePaiement;
	}

	@Override
	public String realmGet$modele() {
		return modele;
	}

	@Override
	public double realmGet$montant() {
		return montant;
	}

	@Override
	public String realmGet$motifResiliation() {
		return motifResiliation;
	}

	@Override
	public String realmGet$natureResidence() {
		return natureResidence;
	}

	@Override
	public String realmGet$nom() {
		return nom;
	}

	@Override
	public double realmGet$objetValeur() {
		return objetValeur;
	}

	@Override
	public String realmGet$pourHandicapes() {
		return pourHandicapes;
	}

	@Override
	public Cotisation realmGet$prochaineCotisation() {
		return prochaineCotisation;
	}

	@Override
	public String realmGet$produit() {
		return produit;
	}

	@Override
	public String realmGet$qualiteOccupant() {
		return qualiteOccupant;
	}

	@Override
	public String realmGet$race() {
		return race;
	}

	@Override
	public String realmGet$refContrat() {
		return refContrat;
	}

	@Override
	public String realmGet$sexe() {
		return sexe;
	}

	@Override
	public Souscripteur realmGet$souscripteur() {
		return souscripteur;
	}

	@Override
	public String realmGet$typeHabitation() {
		return typeHabitation;
	}

	/**
	 * On a plain instance these setters only write the Java field. The overriding proxy versions
	 * write to the database and need an open write transaction.
	 */
	@Override
	public void realmSet$acompte(double acompte) {
		this.acompte = acompte;
	}

	@Override
	public void realmSet$age(String age) {
		this.age = age;
	}

	@Override
	public void realmSet$assisteur(Assisteur assisteur) {
		this.assisteur = assisteur;
	}

	@Override
	public void realmSet$beneficiaires(RealmList beneficiaires) {
		this.beneficiaires = beneficiaires;
	}

	@Override
	public void realmSet$branche(String branche) {
		this.branche = branche;
	}

	@Override
	public void realmSet$capitalMobiler(double capitalMobiler) {
		this.capitalMobiler = capitalMobiler;
	}

	@Override
	public void realmSet$codePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	@Override
	public void realmSet$commune(String commune) {
		this.commune = commune;
	}

	@Override
	public void realmSet$coordonneesBancaires(CoordonneesBancaires coordonneesBancaires) {
		this.coordonneesBancaires = coordonneesBancaires;
	}

	@Override
	public void realmSet$dateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}

	@Override
	public void realmSet$dateEffet(String dateEffet) {
		this.dateEffet = dateEffet;
	}

	@Override
	public void realmSet$dateEffetMax(String dateEffetMax) {
		this.dateEffetMax = dateEffetMax;
	}

	@Override
	public void realmSet$dateEffetMin(String dateEffetMin) {
		this.dateEffetMin = dateEffetMin;
	}

	@Override
	public void realmSet$dateProchainPaiement(String dateProchainPaiement) {
		this.dateProchainPaiement = dateProchainPaiement;
	}

	@Override
	public void realmSet$eligibleHamon(boolean eligibleHamon) {
		this.eligibleHamon = eligibleHamon;
	}

	@Override
	public void realmSet$espece(String espece) {
		this.espece = espece;
	}

	@Override
	public void realmSet$etat(Etat etat) {
		this.etat = etat;
	}

	@Override
	public void realmSet$formule(String formule) {
		this.formule = formule;
	}

	@Override
	public void realmSet$formuleCode(String formuleCode) {
		this.formuleCode = formuleCode;
	}

	@Override
	public void realmSet$fractionnement(String fractionnement) {
		this.fractionnement = fractionnement;
	}

	@Override
	public void realmSet$immatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}

	@Override
	public void realmSet$incoherence(Incoherence incoherence) {
		this.incoherence = incoherence;
	}

	@Override
	public void realmSet$isContratResilie30j(boolean isContratResilie30j) {
		this.isContratResilie30j = isContratResilie30j;
	}

	@Override
	public void realmSet$isContratSigne(boolean isContratSigne) {
		this.isContratSigne = isContratSigne;
	}

	@Override
	public void realmSet$isDevis(boolean isDevis) {
		this.isDevis = isDevis;
	}

	@Override
	public void realmSet$isMandatSigne(boolean isMandatSigne) {
		this.isMandatSigne = isMandatSigne;
	}

	@Override
	public void realmSet$kmLimite(boolean kmLimite) {
		this.kmLimite = kmLimite;
	}

	@Override
	public void realmSet$listAvisEcheances(RealmList listAvisEcheances) {
		this.listAvisEcheances = listAvisEcheances;
	}

	@Override
	public void realmSet$listConducteurs(RealmList listConducteurs) {
		this.listConducteurs = listConducteurs;
	}

	@Override
	public void realmSet$listDocuments(RealmList listDocuments) {
		this.listDocuments = listDocuments;
	}

	@Override
	public void realmSet$listFractionnement(RealmList listFractionnement) {
		this.listFractionnement = listFractionnement;
	}

	@Override
	public void realmSet$listGaranties(RealmList listGaranties) {
		this.listGaranties = listGaranties;
	}

	@Override
	public void realmSet$listPhoto(RealmList listPhoto) {
		this.listPhoto = listPhoto;
	}

	@Override
	public void realmSet$listPieces(RealmList listPieces) {
		this.listPieces = listPieces;
	}

	@Override
	public void realmSet$listQuittances(RealmList listQuittances) {
		this.listQuittances = listQuittances;
	}

	@Override
	public void realmSet$listSinistres(RealmList listSinistres) {
		this.listSinistres = listSinistres;
	}

	@Override
	public void realmSet$marque(String marque) {
		this.marque = marque;
	}

	@Override
	public void realmSet$modePaiement(String modePaiement) {
		this.modePaiement = modePaiement;
	}

	@Override
	public void realmSet$modele(String modele) {
		this.modele = modele;
	}

	@Override
	public void realmSet$montant(double montant) {
		this.montant = montant;
	}

	@Override
	public void realmSet$motifResiliation(String motifResiliation) {
		this.motifResiliation = motifResiliation;
	}

	@Override
	public void realmSet$natureResidence(String natureResidence) {
		this.natureResidence = natureResidence;
	}

	@Override
	public void realmSet$nom(String nom) {
		this.nom = nom;
	}

	@Override
	public void realmSet$objetValeur(double objetValeur) {
		this.objetValeur = objetValeur;
	}

	@Override
	public void realmSet$pourHandicapes(String pourHandicapes) {
		this.pourHandicapes = pourHandicapes;
	}

	@Override
	public void realmSet$prochaineCotisation(Cotisation prochaineCotisation) {
		this.prochaineCotisation = prochaineCotisation;
	}

	@Override
	public void realmSet$produit(String produit) {
		this.produit = produit;
	}

	@Override
	public void realmSet$qualiteOccupant(String qualiteOccupant) {
		this.qualiteOccupant = qualiteOccupant;
	}

	@Override
	public void realmSet$race(String race) {
		this.race = race;
	}

	/**
	 * The reference held when the object is copied into Realm becomes its stored primary key.
	 */
	@Override
	public void realmSet$refContrat(String refContrat) {
		this.refContrat = refContrat;
	}

	@Override
	public void realmSet$sexe(String sexe) {
		this.sexe = sexe;
	}

	@Override
	public void realmSet$souscripteur(Souscripteur souscripteur) {
		this.souscripteur = souscripteur;
	}

	@Override
	public void realmSet$typeHabitation(String typeHabitation) {
		this.typeHabitation = typeHabitation;
	}
}
