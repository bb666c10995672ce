/*
 * Holds one due date of a contract's payment notice, as read from the server's JSON and stored
 * with Realm. Jackson fills the fields from the capitalised keys and skips any unknown key. Each
 * public getter and setter goes through a realmGet$ or realmSet$ accessor rather than touching the
 * field itself. The nested DLavisEcheances type wraps a separate server reply: a text result plus
 * an error part.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.evbelix.assurone_android.utils.ApplicationConstants;

import io.realm.AvisEcheancesRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Objet correspondant aux {@link AvisEcheances} d'un contrat. Il dissèque une échéance de l'avis d'échéance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvisEcheances extends RealmObject implements Serializable, AvisEcheancesRealmProxyInterface {

    /**
     * Numéro de la pièce concernant l'échéance.
     */
    @JsonProperty("Num_piece")
    private int numPiece;
    /**
     * Date de début de l'échéance.
     */
    @JsonProperty("Date_debut")
    private String dateDebut;
    /**
     * Date de fin de l'échéance.
     */
    @JsonProperty("Date_fin")
    private String dateFin;
    /**
     * Montant de l'échéance.
     */
    @JsonProperty("Montant")
    private float montant;
    /**
     * Fractionnement de l'échéance.
     */
    @JsonProperty("Fractionnement")
    private String fractionnement;
    /**
     * Mode de paiement de l'échéance.
     */
    @JsonProperty("Mode_paiement")
    private String modePaiement;

    /**
     * Constructeur.
     */
    public AvisEcheances() {
        // Only a RealmObjectProxy subclass gets its object context injected here; a plain new
        // AvisEcheances() skips this and keeps its values in its own fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //SETTERS AND GETTERS

    public int getNumPiece() {
        // Reading through realmGet$ lets a proxy subclass supply the value by overriding the
        // accessor; on a plain instance it returns the field.
        return realmGet$numPiece();
    }

    public void setNumPiece(int numPiece) {
        realmSet$numPiece(numPiece);
    }

    public String getDateDebut() {
        return realmGet$dateDebut();
    }

    public void setDateDebut(String dateDebut) {
        realmSet$dateDebut(dateDebut);
    }

    public String getDateFin() {
        return realmGet$dateFin();
    }

    public void setDateFin(String dateFin) {
        realmSet$dateFin(dateFin);
    }

    /**
     * Unlike the other getters, this returns text, not the stored float. The amount is formatted
     * with the currency format of ApplicationConstants.CUSTOM_LOCAL, so the symbol and separators
     * come from that locale. The setter still takes a float, so a value read here cannot be passed
     * back to setMontant.
     */
    public String getMontant() {
        final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);
        return currencyFormatter.format(realmGet$montant());
    }

    public void setMontant(float montant) {
        realmSet$montant(montant);
    }

    /**
     * fractionnement and modePaiement have no public setter; only Jackson or realmSet$ can change
     * them.
     */
    public String getFractionnement() {
        return realmGet$fractionnement();
    }

    public String getModePaiement() {
        return realmGet$modePaiement();
    }

    /**
     * The realmGet$ accessors read the fields directly and back every public getter above.
     */
    @Override
    public String realmGet$dateDebut() {
        return dateDebut;
    }

    @Override
    public String realmGet$dateFin() {
        return dateFin;
    }

    @Override
    public String realmGet$fractionnement() {
        return fractionnement;
    }

    @Override
    public String realmGet$modePaiement() {
        return modePaiement;
    }

    @Override
    public float realmGet$montant() {
        return montant;
    }

    @Override
    public int realmGet$numPiece() {
        return numPiece;
    }

    /**
     * The realmSet$ accessors write the fields directly and back every public setter above.
     */
    @Override
    public void realmSet$dateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    @Override
    public void realmSet$dateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    @Override
    public void realmSet$fractionnement(String fractionnement) {
        this.fractionnement = fractionnement;
    }

    @Override
    public void realmSet$modePaiement(String modePaiement) {
        this.modePaiement = modePaiement;
    }

    @Override
    public void realmSet$montant(float montant) {
        this.montant = montant;
    }

    @Override
    public void realmSet$numPiece(int numPiece) {
        this.numPiece = numPiece;
    }

    /**
     * Objet associé à {@link AvisEcheances}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DLavisEcheances implements Serializable {

        /**
         * Résultat de la réponse du serveur lors de la demande d'un avis d'échéance.
         */
        @JsonProperty("Resultat")
        private String resultat;
        /**
         * Erreur renvoyée par le serveur.
         */
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Returns the Resultat value as raw text, with no parsing. It stays null when the key is
         * absent from the JSON.
         */
        public String getResultat() {
            return resultat;
        }

        /**
         * Stays null when the reply carries no Erreur key.
         */
        public Error getErreur() {
            return erreur;
        }
    }
}
