/*
 * Describes one option named by its Fractionnement string, with a double amount and the two flags
 * Paiement_CB and Paiement_Prelevement. It is read from JSON, persisted by Realm and exposed
 * through getters only.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Fractionnement extends RealmObject implements Serializable {
  @JsonProperty("Fractionnement")
  private String  fractionnement;
  @JsonProperty("Montant")
  private double  montant;
  /**
   * If a boolean key is absent, its flag stays false, so an entry lacking both keys reports
   * neither mode as allowed.
   */
  @JsonProperty("Paiement_CB")
  private boolean paiementCB;
  @JsonProperty("Paiement_Prelevement")
  private boolean paiementPrelevement;

  public Fractionnement() {}

  public String getFractionnement() {
    return fractionnement;
  }

  public boolean isPaiementCB() {
    return paiementCB;
  }

  public boolean isPaiementPrelevement() {
    return paiementPrelevement;
  }

  public double getMontant() {
    return montant;
  }
}
