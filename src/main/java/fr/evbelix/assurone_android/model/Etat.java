/*
 * Pairs a numeric state code with its label, read from the lower-case JSON keys code_etat and
 * libelle and persisted by Realm.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Etat extends RealmObject implements Serializable {
  /**
   * A missing code_etat leaves this primitive at 0, so an absent code cannot be told apart from a
   * real 0.
   */
  @JsonProperty("code_etat")
  private int    codeEtat;
  @JsonProperty("libelle")
  private String libelle;

  public Etat() {
  }

  public Etat(int codeEtat, String libelle) {
    this.codeEtat = codeEtat;
    this.libelle = libelle;
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }

  public int getCodeEtat() {
    return codeEtat;
  }

  public void setCodeEtat(int codeEtat) {
    this.codeEtat = codeEtat;
  }

}
