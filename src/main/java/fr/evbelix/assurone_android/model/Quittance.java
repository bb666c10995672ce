/*
 * Represents a receipt entry with a number, start and end dates, an amount and an integer state.
 * Jackson fills it from JSON and Realm persists it. Reads go through realmGet$ accessors so Realm
 * proxies can serve stored values, and the public getter gives the amount only as a
 * currency-formatted string.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.evbelix.assurone_android.utils.ApplicationConstants;

import io.realm.QuittanceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Objet qui permet la mapping des quittances
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Quittance extends RealmObject implements Serializable, QuittanceRealmProxyInterface {

    @JsonProperty("Numero")
    private String numero;

    @JsonProperty("DateEffet")
    private String dateEffet;

    @JsonProperty("DateFin")
    private String dateFin;

    @JsonProperty("Montant")
    private double montant;

    /**
     * The Java field is capitalised Etat while the JSON key is lowercase etat; the realm accessors
     * keep the capitalised name.
     */
    @JsonProperty("etat")
    private int Etat;

    public Quittance() {
        // A Realm proxy gets its object context injected before any accessor runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNumero() {
        return realmGet$numero();
    }

    public String getDateEffet() {
        return realmGet$dateEffet();
    }

    public String getDateFin() {
        return realmGet$dateFin();
    }

    public String getMontant() {
        // Formats the stored double with the currency format of ApplicationConstants.CUSTOM_LOCAL,
        // so the string carries that locale's symbol, separators and rounding. A new NumberFormat
        // is created on each call rather than shared, and the raw double is readable only through
        // realmGet$montant.
        NumberFormat format = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);
        return format.format(realmGet$montant());
    }

    public int getEtat() {
        return realmGet$Etat();
    }

    @Override
    public int realmGet$Etat() {
        return Etat;
    }

    @Override
    public String realmGet$dateEffet() {
        return dateEffet;
    }

    @Override
    public String realmGet$dateFin() {
        return dateFin;
    }

    @Override
    public double realmGet$montant() {
        return montant;
    }

    @Override
    public String realmGet$numero() {
        return numero;
    }

    @Override
    public void realmSet$Etat(int etat) {
        this.Etat = etat;
    }

    @Override
    public void realmSet$dateEffet(String dateEffet) {
        this.dateEffet = dateEffet;
    }

    @Override
    public void realmSet$dateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    @Override
    public void realmSet$montant(double montant) {
        this.montant = montant;
    }

    @Override
    public void realmSet$numero(String numero) {
        this.numero = numero;
    }
}
