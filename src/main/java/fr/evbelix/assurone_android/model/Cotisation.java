/*
 * Holds one contribution record that is read from JSON and stored by Realm. Each field takes the
 * capitalised key named in its annotation, and unknown keys are skipped instead of failing the
 * read. The two Incoherence fields reuse one code-and-text shape for both the Incoherence and the
 * Information entries.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cotisation extends RealmObject implements Serializable {
  @JsonProperty("Numero")
  private long           numero;
  @JsonProperty("DateEffet")
  private String         dateEffet;
  @JsonProperty("DateFin")
  private String         dateFin;
  @JsonProperty("Montant")
  private int            montant;
  @JsonProperty("Incoherence")
  private Incoherence    incoherence;
  @JsonProperty("Information")
  private Incoherence    information;

  /**
   * Realm and Jackson both need this public no-argument constructor so they can create an instance
   * before filling its fields.
   */
  public Cotisation() {
  }

  /**
   * The int numero argument widens into the long field, so a number beyond the int range can only
   * be set through setNumero.
   */
  public Cotisation(int numero, String dateEffet, String dateFin, int montant, Incoherence incoherence,
                    Incoherence information) {
    this.numero = numero;
    this.dateEffet = dateEffet;
    this.dateFin = dateFin;
    this.montant = montant;
    this.incoherence = incoherence;
    this.information = information;
  }

  public long getNumero() {
    return numero;
  }

  public void setNumero(long numero) {
    this.numero = numero;
  }

  public String getDateEffet() {
    return dateEffet;
  }

  public void setDateEffet(String dateEffet) {
    this.dateEffet = dateEffet;
  }

  public String getDateFin() {
    return dateFin;
  }

  public void setDateFin(String dateFin) {
    this.dateFin = dateFin;
  }

  public int getMontant() {
    return montant;
  }

  public void setMontant(int montant) {
    this.montant = montant;
  }

  public Incoherence getIncoherence() {
    return incoherence;
  }

  public void setIncoherence(Incoherence incoherence) {
    this.incoherence = incoherence;
  }

  public Incoherence getInformation() {
    return information;
  }

  public void setInformation(Incoherence information) {
    this.information = information;
  }
}
