/*
 * Holds one insurance subscription as a mutable, serializable bean that is filled in stages. The
 * three completeStep1 methods each write a different subset of fields along with the saved-step
 * counter, and plain setters fill the rest. The constructor starts the Loi Hamon and direct-debit
 * strings as "" and leaves every other reference field null. The payment mode is kept as a raw
 * String, and the nested MODE_PAIEMENT enum supplies the lowercase values it can be compared
 * against.
 */
package fr.evbelix.assurone_android.model;

import java.io.Serializable;

public class Souscription implements Serializable {
    /**
     * Each constant carries a lowercase string, so String.valueOf(CB) gives "cb" while CB.name()
     * still gives "CB".
     */
    public enum MODE_PAIEMENT {
        CB("cb"), PRELEVEMENT("prelevement");
        private final String name;

        MODE_PAIEMENT(String s) {
            name = s;
        }

        /**
         * The match is exact and case-sensitive, so CB.equalsName("CB") is false. A null argument
         * returns false instead of throwing.
         */
        public boolean equalsName(String otherName) {
            return (otherName != null) && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Neither amount is set by the constructor, so both read 0.0 until their setters run.
     */
    private double acompte, montant;
    /**
     * Dates, mileage and payment choices are kept as unparsed strings. Any field here that the
     * constructor does not assign starts as null, for example dateEffet and fractionnement.
     */
    private String idClient, refContrat, nouveauRefContrat, dateEffet, refContratLoiHamon, nomCieLoiHamon, adresseLoiHamon, cpLoiHamon, villeLoiHamon, immatriculation, kmCompteur, dateDebutHivernage, fractionnement, modePaiement;
    private Branche branche;
    /**
     * applicationLoiHamon starts false by default. isFromAppMobile is written only in the
     * constructor, so it stays true on every instance built here.
     */
    private boolean applicationLoiHamon, isFromAppMobile, endCotisation;
    private String prelevementIban, prelevementBic, prelevementTitulaire, prelevementEtablissement;
    /**
     * Stays 0 until a step method or the setter writes it. Each write replaces the value outright,
     * with no check that the step number goes up.
     */
    private int derniereEtapeSauvegarde;

    /**
     * Empty strings let the getters for the Loi Hamon and direct-debit fields return "" rather
     * than null when the user never filled them.
     */
    public Souscription() {
        this.refContratLoiHamon = "";
        this.nomCieLoiHamon = "";
        this.adresseLoiHamon = "";
        this.cpLoiHamon = "";
        this.villeLoiHamon = "";
        this.prelevementIban = "";
        this.prelevementBic = "";
        this.prelevementEtablissement = "";
        this.prelevementTitulaire = "";
        this.isFromAppMobile = true;
        this.endCotisation = false;
    }

    /**
     * Leaves applicationLoiHamon and the Loi Hamon details alone. If another step method runs
     * afterwards, it overwrites the shared fields refContrat and derniereEtapeSauvegarde.
     */
    public void completeStep1Immat(String idClient, String refContrat, Branche branche, String immat, String km, String dateEffet, int derniereEtapeSauvegarde) {
        this.idClient = idClient;
        this.refContrat = refContrat;
        this.branche = branche;
        this.immatriculation = immat;
        this.kmCompteur = km;
        this.dateEffet = dateEffet;
        this.derniereEtapeSauvegarde = derniereEtapeSauvegarde;
    }

    /**
     * Sets only the Loi Hamon flag. The Loi Hamon detail strings keep whatever they held before,
     * which is "" on a fresh instance.
     */
    public void completeStep1Date(String refContrat, Branche branche, String dateEffet, boolean isLoiHamon, int derniereEtapeSauvegarde) {
        this.refContrat = refContrat;
        this.branche = branche;
        this.dateEffet = dateEffet;
        this.applicationLoiHamon = isLoiHamon;
        this.derniereEtapeSauvegarde = derniereEtapeSauvegarde;
    }

    /**
     * Does not touch branche or dateEffet. Passing null for any Loi Hamon detail replaces its ""
     * default with null.
     */
    public void completeStep1Conso(String refContrat, boolean isLoiHamon, String refContratLoiHamon, String nomCieLoiHamon, String adresseLoiHamon, String cpLoiHamon, String villeLoiHamon, int derniereEtapeSauvegarde) {
        this.refContrat = refContrat;

        this.applicationLoiHamon = isLoiHamon;
        this.refContratLoiHamon = refContratLoiHamon;
        this.nomCieLoiHamon = nomCieLoiHamon;
        this.adresseLoiHamon = adresseLoiHamon;
        this.cpLoiHamon = cpLoiHamon;
        this.villeLoiHamon = villeLoiHamon;
        this.derniereEtapeSauvegarde = derniereEtapeSauvegarde;
    }

    public String getIdClient() {
        return idClient;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public String getRefContrat() {
        return refContrat;
    }

    public void setRefContrat(String refContrat) {
        this.refContrat = refContrat;
    }

    public Branche getBranche() {
        return branche;
    }

    public void setBranche(Branche branche) {
        this.branche = branche;
    }

    public String getDateEffet() {
        return dateEffet;
    }

    public void setDateEffet(String dateEffet) {
        this.dateEffet = dateEffet;
    }

    public boolean isApplicationLoiHamon() {
        return applicationLoiHamon;
    }

    public void setApplicationLoiHamon(boolean applicationLoiHamon) {
        this.applicationLoiHamon = applicationLoiHamon;
    }

    public String getRefContratLoiHamon() {
        return refContratLoiHamon;
    }

    public void setRefContratLoiHamon(String refContratLoiHamon) {
        this.refContratLoiHamon = refContratLoiHamon;
    }

    public String getNomCieLoiHamon() {
        return nomCieLoiHamon;
    }

    public void setNomCieLoiHamon(String nomCieLoiHamon) {
        this.nomCieLoiHamon = nomCieLoiHamon;
    }

    public String getAdresseLoiHamon() {
        return adresseLoiHamon;
    }

    public void setAdresseLoiHamon(String adresseLoiHamon) {
        this.adresseLoiHamon = adresseLoiHamon;
    }

    public String getCpLoiHamon() {
        return cpLoiHamon;
    }

    public void setCpLoiHamon(String cpLoiHamon) {
        this.cpLoiHamon = cpLoiHamon;
    }

    public String getVilleLoiHamon() {
        return villeLoiHamon;
    }

    public void setVilleLoiHamon(String villeLoiHamon) {
        this.villeLoiHamon = villeLoiHamon;
    }

    public double getAcompte() {
        return acompte;
    }

    public void setAcompte(double acompte) {
        this.acompte = acompte;
    }

    public String getPrelevementIban() {
        return prelevementIban;
    }

    public void setPrelevementIban(String prelevementIban) {
        this.prelevementIban = prelevementIban;
    }

    public String getPrelevementBic() {
        return prelevementBic;
    }

    public void setPrelevementBic(String prelevementBic) {
        this.prelevementBic = prelevementBic;
    }

    public String getPrelevementEtablissement() {
        return prelevementEtablissement;
    }

    public void setPrelevementEtablissement(String prelevementEtablissement) {
        this.prelevementEtablissement = prelevementEtablissement;
    }

    public String getPrelevementTitulaire() {
        return prelevementTitulaire;
    }

    public void setPrelevementTitulaire(String prelevementTitulaire) {
        this.prelevementTitulaire = prelevementTitulaire;
    }

    public boolean getIsFromAppMobile() {
        return isFromAppMobile;
    }

    public String getImmatriculation() {
        return immatriculation;
    }

    public void setImmatriculation(String immatriculation) {
        this.immatriculation = immatriculation;
    }

    public String getKmCompteur() {
        return kmCompteur;
    }

    public void setKmCompteur(String kmCompteur) {
        this.kmCompteur = kmCompteur;
    }

    public String getDateDebutHivernage() {
        return dateDebutHivernage;
    }

    public void setDateDebutHivernage(String dateDebutHivernage) {
        this.dateDebutHivernage = dateDebutHivernage;
    }

    public int getDerniereEtapeSauvegarde() {
        return derniereEtapeSauvegarde;
    }

    public void setDerniereEtapeSauvegarde(int derniereEtapeSauvegarde) {
        this.derniereEtapeSauvegarde = derniereEtapeSauvegarde;
    }

    public String getFractionnement() {
        return fractionnement;
    }

    public void setFractionnement(String fractionnement) {
        this.fractionnement = fractionnement;
    }

    /**
     * Compare through the enum, for example MODE_PAIEMENT.CB.equalsName(getModePaiement()), which
     * is also safe when the mode is still null.
     */
    public String getModePaiement() {
        return modePaiement;
    }

    public void setModePaiement(String modePaiement) {
        this.modePaiement = modePaiement;
    }

    public boolean isEndCotisation() {
        return endCotisation;
    }

    public void setEndCotisation(boolean endCotisation) {
        this.endCotisation = endCotisation;
    }

    /**
     * Kept separately from refContrat and written only through this setter, so it is null until
     * that setter is called.
     */
    public String getNouveauRefContrat() {
        return nouveauRefContrat;
    }

    public void setNouveauRefContrat(String nouveauRefContrat) {
        this.nouveauRefContrat = nouveauRefContrat;
    }

    public double getMontant() {
        return montant;
    }

    public void setMontant(double montant) {
        this.montant = montant;
    }
}
