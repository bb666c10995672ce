/*
 * Holds one Garantie entry with a code, category, label and integer Plafond, mapped from
 * capitalised JSON keys and persisted by Realm. Unknown keys are ignored, so extra fields in the
 * payload never fail the read.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Garantie extends RealmObject implements Serializable {

  @JsonProperty("Code")
  private String  code;
  @JsonProperty("Categorie")
  private String  categorie;
  /**
   * An absent Plafond leaves this int at 0, which looks the same as an explicit zero.
   */
  @JsonProperty("Plafond")
  private int plafond;
  @JsonProperty("Libelle")
  private String  libelle;

  public Garantie() {}

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getCategorie() {
    return categorie;
  }

  public void setCategorie(String categorie) {
    this.categorie = categorie;
  }

  public int getPlafond() {
    return plafond;
  }

  public void setPlafond(int plafond) {
    this.plafond = plafond;
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }
}
